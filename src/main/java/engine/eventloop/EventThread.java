package engine.eventloop;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Single thread on which tasks are run. The thread is shut down once no
 * more tasks need to be handled.
 */
public class EventThread extends Thread {

    public static final Logger LOGGER = Logger.getLogger(EventThread.class.getName());

    /**
     * Created on first use and dropped again when activeTasks reaches zero; guarded by the class
     * lock.
     */
    public static ExecutorService executor;

    public static EventThread eventThread;

    /**
     * Records the thread it makes in eventThread so runOnEventThread can tell whether it is
     * already on it. The daemon flag is copied from the creating thread.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public Thread newThread(Runnable r) {
            eventThread = new EventThread(r);
            eventThread.setName("EventThread");
            eventThread.setDaemon(Thread.currentThread().isDaemon());
            return eventThread;
        }
    };

    /**
     * Tasks submitted but not yet finished; changed only under the class lock.
     */
    public static int activeTasks = 0;

    public EventThread(Runnable r){
        super(r);
    }

    /**
     * Run a task on the EventThread. If the current calling thread is already
     * the EventThread then run it now, otherwise add it to the task list.
     */
    public static void runOnEventThread(Runnable task) {
        boolean isEventThread =
                (Thread.currentThread() == eventThread);

        // Runs inline, without being counted in activeTasks.
        if (isEventThread) task.run();
        else {
            runInExecutor(task);
        }
    }

    /**
     * Run a task in the executor.
     */
    public static void runInExecutor(final Runnable task) {
        ExecutorService executor;
        synchronized (EventThread.class) {
            // Counting before submitting keeps a finishing task from shutting the executor down
            // while this task is on its way.
            activeTasks++;
            if (EventThread.executor == null)
                EventThread.executor = Executors.newSingleThreadExecutor(threadFactory);
            executor = EventThread.executor;
        }
        executor.execute(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    LOGGER.log(Level.SEVERE, "Task threw exception", t);
                    // The exception is rethrown; activeTasks is still decremented in finally.
                    throw t;
                } finally {
                    synchronized (EventThread.class) {
                        activeTasks--;
                        if (activeTasks == 0) {
                            // The last finishing task tears everything down; the next
                            // runInExecutor creates a fresh executor and thread.
                            EventThread.executor.shutdown();
                            EventThread.executor = null;
                            eventThread = null;
                        }
                    }
                }
            }
        });
    }
}
