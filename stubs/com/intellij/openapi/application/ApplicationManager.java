/* Stand-in for the IntelliJ Platform API: ApplicationManager (not the platform's code). */
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

import org.jetbrains.annotations.NotNull;

public final class ApplicationManager {

    private static final Application APPLICATION = new ApplicationImpl();

    private ApplicationManager() {
    }

    public static @NotNull Application getApplication() {
        return APPLICATION;
    }
}
