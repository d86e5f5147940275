/* Stand-in for the IntelliJ Platform API: Task (not the platform's code). */
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.util.StubProgressIndicator;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Work run with a progress indicator, then onSuccess or onCancel (or onThrowable), then onFinished. */
public abstract class Task {

    private static final Logger LOG = Logger.getInstance(Task.class);

    private final Project project;
    private final String title;
    /**
     * Never read here; the platform uses it to decide whether the user may cancel.
     */
    private final boolean canBeCancelled;

    protected Task(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
        this.project = project;
        this.title = title;
        this.canBeCancelled = canBeCancelled;
    }

    public abstract void run(@NotNull ProgressIndicator indicator);

    public void onCancel() {
    }

    public void onSuccess() {
    }

    public void onThrowable(@NotNull Throwable error) {
        LOG.error("Task '" + title + "' failed", error);
    }

    public void onFinished() {
    }

    public @NotNull String getTitle() {
        return title;
    }

    public abstract void queue();

    /** Runs the task on the calling thread with a new indicator reachable through ProgressManager. */
    private void runNow() {
        StubProgressIndicator indicator = new StubProgressIndicator();
        indicator.start();
        ProgressManager.started(indicator);
        Throwable error = null;
        boolean canceled = false;
        try {
            run(indicator);
        } catch (ProcessCanceledException e) {
            canceled = true;
        } catch (Throwable t) {
            error = t;
        } finally {
            indicator.stop();
            ProgressManager.finished(indicator);
        }
        // Callbacks run on the task's thread here; the platform calls them on the event dispatch
        // thread.
        try {
            if (error != null) {
                onThrowable(error);
            } else if (canceled || indicator.isCanceled()) {
                onCancel();
            } else {
                onSuccess();
            }
        } finally {
            onFinished();
        }
    }

    /** A task run at once on the calling thread. */
    public abstract static class Modal extends Task {

        protected Modal(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }

        /**
         * Runs at once on the calling thread with no progress dialog, unlike the platform's modal
         * task.
         */
        @Override
        public void queue() {
            ((Task) this).runNow();
        }
    }

    /** A task run on a pooled thread. */
    public abstract static class Backgroundable extends Task {

        protected Backgroundable(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }

        @Override
        public void queue() {
            ApplicationManager.getApplication().executeOnPooledThread(((Task) this)::runNow);
        }
    }
}
