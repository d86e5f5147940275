/* Stand-in for the IntelliJ Platform API: PathManager (not the platform's code). */
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

/** IDE folders, from system properties read on every call, with defaults under the home folder. */
public final class PathManager {

    private PathManager() {
    }

    public static @NotNull String getHomePath() {
        return System.getProperty("idea.home.path", System.getProperty("java.io.tmpdir") + "/stub-ide");
    }

    public static @NotNull String getConfigPath() {
        return System.getProperty("idea.config.path", getHomePath() + "/config");
    }

    public static @NotNull String getSystemPath() {
        return System.getProperty("idea.system.path", getHomePath() + "/system");
    }

    public static @NotNull String getLogPath() {
        return System.getProperty("idea.log.path", getHomePath() + "/log");
    }

    public static @NotNull String getTempPath() {
        return getSystemPath() + "/tmp";
    }

    public static @NotNull String getPluginTempPath() {
        return getSystemPath() + "/plugins";
    }

    public static @NotNull String getBundledRuntimePath() {
        return getHomePath() + "/jbr";
    }
}
