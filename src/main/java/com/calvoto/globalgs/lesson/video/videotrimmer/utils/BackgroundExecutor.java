/*
 * Wraps one shared cached thread pool in a list of tasks tagged by id. execute records a Task
 * before submitting it, the worker removes its own entry when it ends, and cancelAll cancels and
 * drops every entry whose id matches. Every access to the list happens under the class lock.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the trimmer's background work (the timeline's frames) under an id, so that all the work of
 * one id can be cancelled together.
 */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final List<Task> TASKS = new ArrayList<>();

    private static final class Task {
        final String id;
        Future<?> future;

        Task(String id) {
            this.id = id;
        }
    }

    private BackgroundExecutor() {
    }

    /**
     * The Task is added before submit and its future is set after, both under this lock, so
     * cancelAll, which takes the same lock, never sees a task whose future is still null.
     */
    public static synchronized void execute(String id, final Runnable runnable) {
        final Task task = new Task(id);
        TASKS.add(task);
        task.future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Removing the entry in finally keeps ended work out of the list even when the
                    // runnable throws.
                    synchronized (BackgroundExecutor.class) {
                        TASKS.remove(task);
                    }
                }
            }
        });
    }

    /** Cancels the waiting and running work of the id. */
    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        for (Iterator<Task> iterator = TASKS.iterator(); iterator.hasNext(); ) {
            Task task = iterator.next();
            if (task.id.equals(id)) {
                task.future.cancel(mayInterruptIfRunning);
                iterator.remove();
            }
        }
    }
}
