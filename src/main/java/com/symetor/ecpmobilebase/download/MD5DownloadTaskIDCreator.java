/*
 * ID strategy using the MD5 hex digest of the task URL, so equal URLs share one ID.
 */
package com.symetor.ecpmobilebase.download;

import com.symetor.ecpmobilebase.download.util.MD5;

public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator {
    @Override
    public String createId(DownloadTask task) {
        return MD5.getMD5(task.getUrl());
    }
}
