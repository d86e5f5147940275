/* Stand-in for the IntelliJ Platform API: FileEditor (not the platform's code). */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface FileEditor {

    boolean isValid();

    @NotNull VirtualFile getFile();

    @NotNull String getName();
}
