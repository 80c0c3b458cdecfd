/*
 * A lazily created singleton owns one HandlerThread. execute and post queue a task to run after
 * those already queued, and cancel and remove drop pending posts of that same Runnable instance.
 */
package braralor.com.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread on which the beacon screens run their scan tasks in order.
 */
public class TaskScheduler {

    private static TaskScheduler instance;

    private final Handler handler;

    private TaskScheduler() {
        // The thread is started and never quit here, so it lives as long as the process.
        HandlerThread thread = new HandlerThread("TaskScheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void post(Runnable task) {
        execute(task);
    }

    /**
     * Drops the task if it has not run yet.
     */
    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void remove(Runnable task) {
        cancel(task);
    }
}
