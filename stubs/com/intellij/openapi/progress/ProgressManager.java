/* Stand-in for the IntelliJ Platform API: ProgressManager (not the platform's code). */
package com.intellij.openapi.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProgressManager {

    private static final ProgressManager INSTANCE = new ProgressManager();
    /** Indicators of the running tasks, in start order; shared by all threads. */
    private static final List<ProgressIndicator> RUNNING = new CopyOnWriteArrayList<>();

    private ProgressManager() {
    }

    public static @NotNull ProgressManager getInstance() {
        return INSTANCE;
    }

    /** The indicator of the task started most recently that is still running, or null. */
    public @Nullable ProgressIndicator getProgressIndicator() {
        Object[] running = RUNNING.toArray();
        return running.length == 0 ? null : (ProgressIndicator) running[running.length - 1];
    }

    static void started(ProgressIndicator indicator) {
        RUNNING.add(indicator);
    }

    static void finished(ProgressIndicator indicator) {
        RUNNING.remove(indicator);
    }
}
