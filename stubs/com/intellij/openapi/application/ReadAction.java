/* Stand-in for the IntelliJ Platform API: ReadAction (not the platform's code). */
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

import org.jetbrains.annotations.NotNull;

public final class ReadAction {

    private ReadAction() {
    }

    /** Runs the computation at once on the calling thread. */
    public static <T, E extends Throwable> T compute(@NotNull ThrowableComputable<T, E> action) throws E {
        return action.compute();
    }
}
