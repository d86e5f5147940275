/* Stand-in for the IntelliJ Platform API: a plain ProgressIndicator (not the platform's code). */
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.Nullable;

/** Keeps the progress state it is given; running between start() and stop(). */
public class StubProgressIndicator implements ProgressIndicator {

    private volatile boolean indeterminate;
    private volatile double fraction;
    private volatile String text;
    private volatile String text2;
    private volatile boolean canceled;
    private volatile boolean running;

    /**
     * Only sets the running flag, unlike the platform's ProgressIndicatorBase, whose start()
     * checks that the indicator is not already running.
     */
    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    @Override
    public boolean isIndeterminate() {
        return indeterminate;
    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    @Override
    public double getFraction() {
        return fraction;
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
    }

    @Override
    public @Nullable String getText() {
        return text;
    }

    @Override
    public void setText2(@Nullable String text) {
        this.text2 = text;
    }

    @Override
    public @Nullable String getText2() {
        return text2;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void checkCanceled() {
        if (canceled) {
            throw new ProcessCanceledException();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
