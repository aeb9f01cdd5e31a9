/*
 * ID strategy that reuses the task's own task ID unchanged.
 */
package com.symetor.ecpmobilebase.download;

public class IDCreate implements DownloadTaskIDCreator{
    @Override
    public String createId(DownloadTask task) {
        return task.getTaskId();
    }
}
