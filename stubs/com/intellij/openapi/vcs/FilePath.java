/* Stand-in for the IntelliJ Platform API: FilePath (not the platform's code). */
package com.intellij.openapi.vcs;

import org.jetbrains.annotations.NotNull;

/** A file path as the version control sees it; the file need not exist. */
public interface FilePath {
    @NotNull String getPath();

    @NotNull String getName();

    boolean isDirectory();
}
