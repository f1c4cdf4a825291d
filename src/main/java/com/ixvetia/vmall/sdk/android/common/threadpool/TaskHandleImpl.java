/*
 * Holds one task's state and its worker thread, both volatile because TaskQueue's workers write
 * them while other threads read them. cancel goes by the current state: a waiting task is removed
 * from the queue, a running one is interrupted, and any other state gives false.
 */
package com.ixvetia.vmall.sdk.android.common.threadpool;

/**
 * TaskQueue中任务的句柄
 */
public class TaskHandleImpl implements TaskHandle {

    private final TaskQueue taskQueue;

    private final TaskObject taskObject;

    private volatile int state = TASK_STATE_INITIALIZE;

    private volatile Thread taskThread = null;

    protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
        this.taskQueue = taskQueue;
        this.taskObject = taskObject;
    }

    @Override
    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    @Override
    public TaskObject getTaskObject() {
        return taskObject;
    }

    /**
     * the worker thread running the task, null when not running.
     */
    public Thread getTaskThread() {
        return taskThread;
    }

    void setTaskThread(Thread taskThread) {
        this.taskThread = taskThread;
    }

    @Override
    public boolean cancel() {
        // If the state moves on before TaskQueue takes its lock, the queue's own checks return
        // false.
        switch (state) {
        case TASK_STATE_WAITING:
            return taskQueue.removeTask(this);
        case TASK_STATE_RUNNING:
            return taskQueue.terminateTaskRunning(taskThread, this);
        default:
            return false;
        }
    }
}
