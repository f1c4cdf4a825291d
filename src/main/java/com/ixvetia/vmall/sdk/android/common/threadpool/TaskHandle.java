package com.ixvetia.vmall.sdk.android.common.threadpool;

/**
 * TaskHandle, is the handle for special task. Application layer cannot create
 * TaskHandle object by itself. Task handle provide some interface for apps to
 * get task interface and task running state.
 * <p>e.g.:
 * app1 call cancel api to cancel the special task.
 */
public interface TaskHandle {
    /**
     * task is create, not start.
     */
    public final static int TASK_STATE_INITIALIZE = 0;

    /**
     * task is in waiting queue and not start.
     */
    public final static int TASK_STATE_WAITING = 1;

    /**
     * task is running.
     */
    public final static int TASK_STATE_RUNNING = 2;

    /**
     * task is finished.
     */
    public final static int TASK_STATE_FINISHED = 3;

    /**
     * task is cancelled.
     */
    public final static int TASK_STATE_CANCEL = 4;

    /**
     * task cancelThread is called, waiting for cancel scucess.
     */
    public final static int TASK_STATE_CANCELRUNNING = 5;

    /**
     * get the task status, see TASK_STATE_WAITING indicate.
     */
    public int getState();

    /**
     * get the task interface instance.
     */
    public TaskObject getTaskObject();

    /**
     * cancel the task, disassociate the task from the task interface.
     * <p >
     * case 1: called by app to terminate task running when task in task queue
     * but not running. case 2: call by app to terminate task running when task
     * is running. in fact, app cannot get this task.
     */
    public boolean cancel();
}
