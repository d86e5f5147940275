/* Stand-in for the IntelliJ Platform API: FileEditorManagerListener (not the platform's code). */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface FileEditorManagerListener {

    Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER =
            Topic.create("file editor events", FileEditorManagerListener.class);

    default void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
    }

    default void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
    }

    /** Told before a file is opened or closed. */
    interface Before {

        Topic<Before> FILE_EDITOR_MANAGER = Topic.create("file editor before events", Before.class);

        default void beforeFileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        }

        default void beforeFileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        }
    }
}
