/* Stand-in for the IntelliJ Platform API: ApplicationInfo (not the platform's code). */
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

/** The IDE version, from the system property idea.stub.version (default "2024.2"). */
public final class ApplicationInfo {

    private static final ApplicationInfo INSTANCE = new ApplicationInfo();

    private ApplicationInfo() {
    }

    public static @NotNull ApplicationInfo getInstance() {
        return INSTANCE;
    }

    public @NotNull String getMajorVersion() {
        String version = version();
        int dot = version.indexOf('.');
        return dot < 0 ? version : version.substring(0, dot);
    }

    public @NotNull String getMinorVersion() {
        String version = version();
        int dot = version.indexOf('.');
        return dot < 0 ? "" : version.substring(dot + 1);
    }

    private static String version() {
        return System.getProperty("idea.stub.version", "2024.2");
    }
}
