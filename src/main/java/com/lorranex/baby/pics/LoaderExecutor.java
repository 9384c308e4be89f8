/*
 * Wraps an ExecutorService as a plain Executor whose execute only forwards the task. Static
 * factories build pools sized for different kinds of work.
 */
package com.lorranex.baby.pics;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoaderExecutor implements Executor {
    public final ExecutorService service;

    public LoaderExecutor(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }

    // One thread a core, at most four, for decoding.
    public static LoaderExecutor newSourceExecutor() {
        // For example, 8 cores give 4 threads, and 2 cores give 2.
        return new LoaderExecutor(Executors.newFixedThreadPool(Math.min(4, Runtime.getRuntime().availableProcessors())));
    }

    public static LoaderExecutor newDiskCacheExecutor() {
        return new LoaderExecutor(Executors.newSingleThreadExecutor());
    }

    public static LoaderExecutor newAnimationExecutor() {
        // Two threads on four or more cores, otherwise one.
        return new LoaderExecutor(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() >= 4 ? 2 : 1));
    }

    public static LoaderExecutor newUnlimitedExecutor() {
        // A cached pool starts a new thread for each task that finds none idle, with no upper
        // limit.
        return new LoaderExecutor(Executors.newCachedThreadPool());
    }
}
