/*
 * Tests EventThread.runOnEventThread with real threads. Tasks run one after another on a single
 * worker, and a task submitted from that worker runs at once, inline. The executor field returns
 * to null once activeTasks drops to zero. The next task after that runs on a new thread.
 */
package engine.eventloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventThreadTest {

    @Test
    public void runsTasksInOrderOnOneThreadAndRenewsTheExecutor() throws Exception {
        // Synchronized lists, because the tasks append from the event thread while the test thread
        // reads.
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            EventThread.runOnEventThread(new Runnable() {
                public void run() {
                    threads.add(Thread.currentThread());
                    order.add("task" + n);
                    if (n == 1) {
                        // given while on the event thread: runs at once, before task2
                        EventThread.runOnEventThread(new Runnable() {
                            public void run() { order.add("inline"); }
                        });
                    }
                    if (n == 2) done.countDown();
                }
            });
        }
        // The await result is not checked. If the five seconds run out, the order assertion below
        // fails instead.
        done.await(5, TimeUnit.SECONDS);
        assertEquals(List.of("task0", "task1", "inline", "task2"), order);
        // Only the three outer tasks record their thread, and a set of size 1 means they shared
        // one.
        assertEquals(1, new java.util.HashSet<>(threads).size());
        waitForIdle();
        // Checked only after waitForIdle, because the test expects the executor to be dropped once
        // no task is active.
        assertNull(EventThread.executor);

        final Thread[] next = new Thread[1];
        final CountDownLatch again = new CountDownLatch(1);
        EventThread.runOnEventThread(new Runnable() {
            public void run() { next[0] = Thread.currentThread(); again.countDown(); }
        });
        again.await(5, TimeUnit.SECONDS);
        // A different Thread object shows the executor was created anew, not kept from the first
        // batch.
        assertNotSame(threads.get(0), next[0]);
        // Waiting again leaves EventThread idle for any test that follows.
        waitForIdle();
    }

    /**
     * Polls activeTasks while holding the EventThread class monitor, up to 100 times 20 ms apart
     * (about two seconds). If the count never reaches zero it returns quietly and leaves the next
     * assertion to fail.
     */
    private static void waitForIdle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (EventThread.class) {
                if (EventThread.activeTasks == 0) return;
            }
            Thread.sleep(20);
        }
    }
}
