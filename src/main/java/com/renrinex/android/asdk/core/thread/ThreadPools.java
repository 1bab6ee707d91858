/*
 * Lazily creates and holds one shared WorkerPool.
 */
package com.renrinex.android.asdk.core.thread;

/**
 * WorkerPool 的单例持有者
 */
public abstract class ThreadPools {

    public static WorkerPool instance;

    public static WorkerPool getInstance() {
        // Locking on WorkerPool.class makes concurrent first calls create only one pool; the
        // public field can still be reassigned from outside.
        synchronized (WorkerPool.class) {
            if (instance == null) {
                instance = new WorkerPool();
            }
        }
        return instance;
    }
}
