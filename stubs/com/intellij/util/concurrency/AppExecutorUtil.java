/* Stand-in for the IntelliJ Platform API: AppExecutorUtil (not the platform's code). */
package com.intellij.util.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class AppExecutorUtil {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r, "App scheduled executor " + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private AppExecutorUtil() {
    }

    /** One shared scheduler with four daemon threads. */
    public static @NotNull ScheduledExecutorService getAppScheduledExecutorService() {
        return SCHEDULER;
    }
}
