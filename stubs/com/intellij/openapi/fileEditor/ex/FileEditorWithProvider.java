/* Stand-in for the IntelliJ Platform API: FileEditorWithProvider (not the platform's code). */
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditor;

import org.jetbrains.annotations.NotNull;

public class FileEditorWithProvider {

    private final FileEditor fileEditor;

    public FileEditorWithProvider(@NotNull FileEditor fileEditor) {
        this.fileEditor = fileEditor;
    }

    public @NotNull FileEditor getFileEditor() {
        return fileEditor;
    }
}
