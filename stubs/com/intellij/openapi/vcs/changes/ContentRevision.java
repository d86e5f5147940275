/* Stand-in for the IntelliJ Platform API: ContentRevision (not the platform's code). */
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One version of a file's content. */
public interface ContentRevision {
    @Nullable String getContent() throws VcsException;

    @NotNull FilePath getFile();
}
