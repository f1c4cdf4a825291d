/*
 * Timer callback that enforces a task's time limit by reading the handle's current state. A
 * running task has its thread terminated through the queue, and a waiting task is removed from the
 * queue. The task object is then told which of the two timeouts occurred.
 */
package com.ixvetia.vmall.sdk.android.common.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {

    private TaskQueue taskQueue = null;

    private TaskHandleImpl taskHandle = null;

    protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
        this.taskQueue = taskQueue;
        this.taskHandle = taskHandle;
    }

    @Override
    public void run() {
        if (taskHandle == null || taskQueue == null) {
            return;
        }
        switch (taskHandle.getState()) {
        case TaskHandle.TASK_STATE_RUNNING:
            taskQueue.terminateTaskRunning(taskHandle.getTaskThread(),
                    taskHandle);
            taskHandle.getTaskObject().onTaskResponse(
                    TaskObject.RESPONSE_TIMEOUT_RUNNING);
            break;
        case TaskHandle.TASK_STATE_WAITING:
            taskQueue.removeTask(taskHandle);
            taskHandle.getTaskObject().onTaskResponse(
                    TaskObject.RESPONSE_TIMEOUT_ONRUN);
            break;
        // Finished, cancelled and other states are left untouched, so a timer that fires after the
        // task has ended has no effect.
        default:
            break;
        }
    }
}
