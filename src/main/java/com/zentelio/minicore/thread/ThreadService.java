/*
 * Process-wide holder of one cached thread pool: it starts a thread whenever none is idle and
 * reuses idle ones, so submitted tasks never wait in a queue.
 */
package com.zentelio.minicore.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadService {
    private static final ThreadService INSTANCE = new ThreadService();
    private final ExecutorService netThreads = Executors.newCachedThreadPool();

    public static ThreadService get() {
        return INSTANCE;
    }

    public ExecutorService netThreads() {
        return netThreads;
    }
}
