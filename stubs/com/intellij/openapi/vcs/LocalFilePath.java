/* Stand-in for the IntelliJ Platform API: LocalFilePath (not the platform's code). */
package com.intellij.openapi.vcs;

import org.jetbrains.annotations.NotNull;

/**
 * The path is kept as given and there is no equals or hashCode, unlike the platform's
 * LocalFilePath, which compares paths.
 */
public class LocalFilePath implements FilePath {
    private final String path;
    private final boolean isDirectory;

    public LocalFilePath(@NotNull String path, boolean isDirectory) {
        this.path = path;
        this.isDirectory = isDirectory;
    }

    @Override
    public @NotNull String getPath() {
        return path;
    }

    /** The last segment of the path. */
    @Override
    public @NotNull String getName() {
        String p = path.replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    @Override
    public boolean isDirectory() {
        return isDirectory;
    }

    @Override
    public String toString() {
        return path;
    }
}
