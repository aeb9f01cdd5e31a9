/*
 * Unchecked exception that only carries the description passed to its constructor.
 */
package com.huawei.svn.sdk.sqlite;

/**
 * 数据查询window分配内存异常
 *
 */
public class CursorWindowAllocationException extends RuntimeException {
	// 构造方法
	public CursorWindowAllocationException(String description) {
		super(description);
	}
}
