/* Stand-in for the IntelliJ Platform API: Document (not the platform's code). */
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

/** The in-memory text of a file. */
public interface Document {

    @NotNull String getText();

    void setText(@NotNull CharSequence text);
}
