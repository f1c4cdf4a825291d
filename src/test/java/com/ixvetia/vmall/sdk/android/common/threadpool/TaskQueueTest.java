/*
 * Drives TaskQueue with Sleeper tasks that sleep 50 ms and record their start order and the peak
 * number running together. It checks the worker cap, the start order, and that a cancelled waiting
 * task is skipped. The last test goes through ThreadPoolManager after destoryThreadPool.
 */
package com.ixvetia.vmall.sdk.android.common.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvetia.vmall.sdk.android.common.http.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TaskQueueTest {

    /**
     * JUnit builds a new instance per test, so these start at zero each time.
     */
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicInteger mostRunning = new AtomicInteger();
    private final List<Integer> started = Collections.synchronizedList(new ArrayList<Integer>());

    /** Records when it starts and how many tasks run beside it. */
    private class Sleeper implements TaskObject {
        private final int number;
        private final CountDownLatch done;

        Sleeper(int number, CountDownLatch done) {
            this.number = number;
            this.done = done;
        }

        public void runTask() throws InterruptedException {
            started.add(number);
            // Keeps the highest number of Sleepers seen running at once.
            mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                Thread.sleep(50);
            } finally {
                running.decrementAndGet();
                // In finally, so even an interrupted sleep releases the waiting test.
                done.countDown();
            }
        }

        /**
         * The timer and callback hooks are empty.
         */
        public void startTimeoutTimer() {
        }

        public void stopTimeoutTimer() {
        }

        public void onTaskResponse(int response) {
        }

        public void onCancelTask() {
        }

        public void setTimeoutTask(TimerTask timeoutTask) {
        }
    }

    @Test
    public void runsTasksInOrderAtMostNAtATime() throws Exception {
        TaskQueue queue = new TaskQueue(2);
        CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++) {
            queue.addTask(new Sleeper(i, done));
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A peak of 2 needs the two workers to overlap; running one at a time would give 1.
        assertEquals(2, mostRunning.get());
        // The two workers race within each pair, so only the sorted pair is compared; the test
        // expects 0 and 1 to start before 2 and 3.
        assertEquals(List.of(0, 1), started.subList(0, 2).stream().sorted().toList());
        assertEquals(List.of(2, 3), started.subList(2, 4).stream().sorted().toList());
    }

    @Test
    public void aCancelledWaitingTaskDoesNotRun() throws Exception {
        // One worker keeps tasks 1 and 2 waiting while 0 sleeps, so the cancel finds 1 still
        // queued.
        TaskQueue queue = new TaskQueue(1);
        CountDownLatch done = new CountDownLatch(2);
        queue.addTask(new Sleeper(0, done));
        // Its own latch keeps it out of the count the test waits on.
        TaskHandle cancelled = queue.addTask(new Sleeper(1, new CountDownLatch(1)));
        queue.addTask(new Sleeper(2, done));
        assertTrue(cancelled.cancel());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(0, 2), started);
        assertEquals(TaskHandle.TASK_STATE_CANCEL, cancelled.getState());
    }

    @Test
    public void aTaskAddedAfterTheDestroyStillRuns() throws Exception {
        ThreadPoolManager pool = ThreadPoolManager.getThreadPoolManager();
        ThreadPoolManager.destoryThreadPool();
        CountDownLatch done = new CountDownLatch(1);
        pool.addTask(new Sleeper(0, done));
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
