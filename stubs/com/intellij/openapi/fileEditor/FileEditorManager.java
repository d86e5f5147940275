/* Stand-in for the IntelliJ Platform API: FileEditorManager (not the platform's code). */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The open editors of one project, one editor per file, with events on the project bus. */
public class FileEditorManager {

    private static final Map<Project, FileEditorManager> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;
    /** Open editors in opening order; the last one is the selected one. */
    private final Map<VirtualFile, TextEditor> editors = new LinkedHashMap<>();
    private final Set<VirtualFile> opening = new HashSet<>();
    private final Set<VirtualFile> cancelled = new HashSet<>();

    private FileEditorManager(@NotNull Project project) {
        this.project = project;
    }

    public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
        return INSTANCES.computeIfAbsent(project, FileEditorManager::new);
    }

    public @NotNull Project getProject() {
        return project;
    }

    public @NotNull FileEditor @NotNull [] openFile(@NotNull VirtualFile file, boolean focusEditor) {
        return openFile(file, focusEditor, true);
    }

    /**
     * Opens an editor for the file. An open file gives its editor with no events. Otherwise beforeFileOpened is
     * published first: a ProcessCanceledException from a subscriber, or a closeFile call for this file meanwhile,
     * cancels the opening (empty result). Then fileOpenedSync and fileOpened are published.
     */
    public @NotNull FileEditor @NotNull [] openFile(@NotNull VirtualFile file, boolean focusEditor, boolean searchForOpen) {
        synchronized (this) {
            TextEditor open = editors.get(file);
            if (open != null) {
                return new FileEditor[]{open};
            }
            opening.add(file);
            cancelled.remove(file);
        }
        boolean cancel;
        try {
            project.getMessageBus().syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER).beforeFileOpened(this, file);
            cancel = false;
        } catch (ProcessCanceledException e) {
            cancel = true;
        } finally {
            synchronized (this) {
                opening.remove(file);
            }
        }
        TextEditor editor;
        synchronized (this) {
            if (cancelled.remove(file) || cancel) {
                return new FileEditor[0];
            }
            editor = new TextEditor(file);
            editors.remove(file);
            editors.put(file, editor);
        }
        project.getMessageBus().syncPublisher(FileOpenedSyncListener.TOPIC)
                .fileOpenedSync(this, file, List.of(new FileEditorWithProvider(editor)));
        project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
        return new FileEditor[]{editor};
    }

    /** Closes the file's editor and publishes fileClosed; for a file being opened, cancels that opening. */
    public void closeFile(@NotNull VirtualFile file) {
        TextEditor editor;
        synchronized (this) {
            editor = editors.remove(file);
            if (editor == null) {
                if (opening.contains(file)) {
                    cancelled.add(file);
                }
                return;
            }
            editor.valid = false;
        }
        project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
    }

    public synchronized @NotNull VirtualFile @NotNull [] getOpenFiles() {
        return editors.keySet().toArray(new VirtualFile[0]);
    }

    public synchronized @NotNull FileEditor @NotNull [] getAllEditors(@NotNull VirtualFile file) {
        TextEditor editor = editors.get(file);
        return editor == null ? new FileEditor[0] : new FileEditor[]{editor};
    }

    /** The editor opened last that is still open, or null. */
    public synchronized @Nullable FileEditor getSelectedEditor() {
        List<TextEditor> open = new ArrayList<>(editors.values());
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    private static final class TextEditor implements FileEditor {

        private final VirtualFile file;
        private volatile boolean valid = true;

        TextEditor(VirtualFile file) {
            this.file = file;
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public @NotNull VirtualFile getFile() {
            return file;
        }

        @Override
        public @NotNull String getName() {
            return "Text";
        }
    }
}
