/*
 * Workers take the first waiting handle under the queue's lock, run it outside the lock between
 * its timeout timer calls, and then record the end state. A cancel removes a waiting handle, or
 * marks a running one CANCELRUNNING and interrupts it, which the worker later turns into CANCEL.
 * terminateAllThread's flag is never cleared, so tasks added later stay waiting.
 */
package com.ixvetia.vmall.sdk.android.common.threadpool;

import com.ixvetia.vmall.sdk.android.common.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the added tasks in the order added on at most maxThreadCount worker threads. A worker
 * starts when a task waits and fewer workers run, and ends when no task waits.
 */
public class TaskQueue {

    private static final String TAG = "TaskQueue";

    /**
     * At zero or less no worker starts and tasks stay waiting.
     */
    private final int maxThreadCount;

    private final LinkedList<TaskHandleImpl> waitingTasks = new LinkedList<TaskHandleImpl>();

    private final List<TaskHandleImpl> runningTasks = new ArrayList<TaskHandleImpl>();

    private int threadCount = 0;

    private boolean terminated = false;

    public TaskQueue(int maxThreadCount) {
        this.maxThreadCount = maxThreadCount;
    }

    public synchronized TaskHandle addTask(TaskObject task) {
        TaskHandleImpl handle = new TaskHandleImpl(this, task);
        task.setTimeoutTask(new TimeoutTask(this, handle));
        handle.setState(TaskHandle.TASK_STATE_WAITING);
        waitingTasks.add(handle);
        // With a cap of 2 and six quick adds, only the first two adds start workers; the other
        // four wait for those workers to loop back.
        if (threadCount < maxThreadCount) {
            threadCount++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runTasks();
                }
            }, TAG).start();
        }
        return handle;
    }

    private void runTasks() {
        while (true) {
            TaskHandleImpl handle;
            synchronized (this) {
                // Checking and decrementing in one locked step means a task added just after this
                // sees the lowered count and starts a new worker.
                if (terminated || waitingTasks.isEmpty()) {
                    threadCount--;
                    return;
                }
                handle = waitingTasks.removeFirst();
                // The thread is set before RUNNING, so a cancel that reads RUNNING also sees the
                // thread to interrupt.
                handle.setTaskThread(Thread.currentThread());
                handle.setState(TaskHandle.TASK_STATE_RUNNING);
                runningTasks.add(handle);
            }
            TaskObject task = handle.getTaskObject();
            try {
                task.startTimeoutTimer();
                task.runTask();
            } catch (Exception e) {
                Logger.error(TAG, "task stopped: " + e);
            } finally {
                task.stopTimeoutTimer();
            }
            synchronized (this) {
                runningTasks.remove(handle);
                handle.setTaskThread(null);
                // A cancel during the run left CANCELRUNNING, which ends as CANCEL; an untouched
                // RUNNING ends as FINISHED.
                handle.setState(handle.getState() == TaskHandle.TASK_STATE_RUNNING
                        ? TaskHandle.TASK_STATE_FINISHED : TaskHandle.TASK_STATE_CANCEL);
                // an interrupt meant for this task must not reach the next one
                Thread.interrupted();
            }
        }
    }

    /**
     * drops a waiting task; false when it is not waiting.
     */
    public synchronized boolean removeTask(TaskHandle handle) {
        if (!waitingTasks.remove(handle)) {
            return false;
        }
        ((TaskHandleImpl) handle).setState(TaskHandle.TASK_STATE_CANCEL);
        return true;
    }

    /**
     * interrupts a running task; false when it is not running.
     */
    public synchronized boolean terminateTaskRunning(Thread thread, TaskHandle handle) {
        // Being in runningTasks under the lock means the worker has not finished yet, so the
        // thread is still this task's.
        if (thread == null || !runningTasks.contains(handle)) {
            return false;
        }
        ((TaskHandleImpl) handle).setState(TaskHandle.TASK_STATE_CANCELRUNNING);
        thread.interrupt();
        // onCancelTask runs on the cancelling thread while the queue lock is held.
        handle.getTaskObject().onCancelTask();
        return true;
    }

    /**
     * drops the waiting tasks and interrupts the running ones; the workers then end.
     */
    public synchronized void terminateAllThread() {
        terminated = true;
        for (TaskHandleImpl handle : waitingTasks) {
            handle.setState(TaskHandle.TASK_STATE_CANCEL);
        }
        waitingTasks.clear();
        for (TaskHandleImpl handle : new ArrayList<TaskHandleImpl>(runningTasks)) {
            terminateTaskRunning(handle.getTaskThread(), handle);
        }
    }
}
