package com.ixvetia.vmall.sdk.android.common.threadpool;

import java.util.TimerTask;

/**
 * TaskObject, is the handle for the task submitted. Application layer cannot
 * create TaskObject object by itself.
 * <p>
 * Task object provide some interface for apps.
 */
public interface TaskObject {
    /**
     * task is run sucess, response this when task is stop running.
     */
    public final static int RESPONSE_SUCCESS = 0;

    /**
     * task is play timeout in task list, response this when task is stop
     * running.
     */
    public final static int RESPONSE_TIMEOUT_ONRUN = 1;

    /**
     * task is play timeout in task running, response this when task is stop
     * running.
     */
    public final static int RESPONSE_TIMEOUT_RUNNING = 2;

    /**
     * task run interface, provide for task pool to run task. when task run
     * finish, app must call onTaskResponse to notify task finish first. public
     * void onTaskResponse(int result).
     */
    public void runTask() throws InterruptedException;

    /**
     * start task count timer.
     */
    public void startTimeoutTimer();

    /**
     * stop task count timer.
     */
    public void stopTimeoutTimer();

    /**
     * app call this interface to notify task finish info. public static final
     * int RESPONSE_SUCCESS = 0; public static final int RESPONSE_TIMEOUT_ONRUN
     * = 1; public static final int RESPONSE_TIMEOUT_RUNNING = 2.
     */
    public void onTaskResponse(int response);

    /**
     * response cancel for ongoing task, dispatch task queue event
     * taskQueue->cancelTask.
     */
    public void onCancelTask();

    /** set TimeoutTask */
    public void setTimeoutTask(TimerTask timeoutTask);
}
