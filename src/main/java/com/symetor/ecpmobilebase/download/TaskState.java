/*
 * Task status codes as distinct powers of two, so states can be combined or tested as bit flags.
 */
package com.symetor.ecpmobilebase.download;

public class TaskState {

    public final static int STATUS_PENDDING = 1;
    public final static int STATUS_RUNNING = 2;
    public final static int STATUS_PAUSED = 4;
    public final static int STATUS_CANCELED = 8;
    public final static int STATUS_FINISHED = 16;
    public final static int STATUS_ERROR = 32;

}
