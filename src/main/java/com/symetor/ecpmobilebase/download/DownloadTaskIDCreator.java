/*
 * Strategy for deriving an identifier string from a download task.
 */
package com.symetor.ecpmobilebase.download;

public interface DownloadTaskIDCreator {
    String createId(DownloadTask task);
}
