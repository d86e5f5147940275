/* Stand-in for the IntelliJ Platform API: SystemInfo (not the platform's code). */
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfo {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    public static final boolean isWindows = OS_NAME.startsWith("windows");
    public static final boolean isMac = OS_NAME.startsWith("mac");
    public static final boolean isLinux = OS_NAME.startsWith("linux");

    private SystemInfo() {
    }
}
