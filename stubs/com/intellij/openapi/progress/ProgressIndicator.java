/* Stand-in for the IntelliJ Platform API: ProgressIndicator (not the platform's code). */
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public interface ProgressIndicator {

    void setIndeterminate(boolean indeterminate);

    boolean isIndeterminate();

    void setFraction(double fraction);

    double getFraction();

    void setText(@Nullable String text);

    @Nullable String getText();

    void setText2(@Nullable String text);

    @Nullable String getText2();

    void cancel();

    boolean isCanceled();

    /** Throws ProcessCanceledException when cancelled. */
    void checkCanceled() throws ProcessCanceledException;

    boolean isRunning();
}
