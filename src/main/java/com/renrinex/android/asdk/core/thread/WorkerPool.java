/*
 * Wraps a ThreadPoolExecutor that is created on first execute and created again whenever the
 * previous one has been shut down.
 */
package com.renrinex.android.asdk.core.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按需创建的线程池
 *
 */
public final class WorkerPool {

    public ThreadPoolExecutor executor;

    /**
     * @param command 务工者内容
     */
    public final void execute(Runnable command) {
        ThreadPoolExecutor current;
        synchronized (this) {
            if (executor == null || executor.isShutdown()) {
                // Core size 3, maximum 6, idle timeout 1000 ms; with an unbounded
                // LinkedBlockingQueue the queue never fills, so no threads beyond the three core
                // ones are started.
                executor = new ThreadPoolExecutor(3, 6, 1000,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                        Executors.defaultThreadFactory());
            }
            current = executor;
        }
        // The task is submitted outside the lock, so a slow submission does not hold up other
        // callers waiting on this pool.
        current.execute(command);
    }
}
