/* Stand-in for the IntelliJ Platform API: ModalityState (not the platform's code). */
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public final class ModalityState {

    private static final ModalityState DEFAULT = new ModalityState();

    private ModalityState() {
    }

    public static @NotNull ModalityState defaultModalityState() {
        return DEFAULT;
    }
}
