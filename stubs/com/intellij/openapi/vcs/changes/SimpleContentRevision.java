/* Stand-in for the IntelliJ Platform API: SimpleContentRevision (not the platform's code). */
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A revision whose content is given up front. */
public class SimpleContentRevision implements ContentRevision {
    private final String content;
    private final FilePath path;
    private final String revisionNumber;

    public SimpleContentRevision(@Nullable String content, @NotNull FilePath path, @NotNull String revisionNumber) {
        this.content = content;
        this.path = path;
        this.revisionNumber = revisionNumber;
    }

    @Override
    public @Nullable String getContent() {
        return content;
    }

    @Override
    public @NotNull FilePath getFile() {
        return path;
    }

    public @NotNull String getRevisionNumber() {
        return revisionNumber;
    }
}
