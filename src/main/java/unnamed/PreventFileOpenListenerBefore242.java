/*
 * Stops the contents of files whose path matches configured regexes from being shown. On each
 * synchronous open, if the feature is on, the listener is active, the plugin is licensed and a
 * pattern matches, the document text is blanked in a write command. A deferred EDT task then runs
 * preventFileOpen, which closes the editor, asks yes or no, and reopens the file on yes. The
 * original text is restored afterwards in every case. The enabled flag is turned off while a
 * prompt runs, so the reopen does not trigger a second prompt.
 */
package unnamed;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileOpenedSyncListener;
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PreventFileOpenListenerBefore242 implements FileOpenedSyncListener {
    @NonNls
    private static final Logger logger = Logger.getInstance(PreventFileOpenListenerBefore242.class);
    private static final ResourceBundle messages = ExtraBundles.getBundle();
    /**
     * True when idle and false while a prompt for some file is in progress. It is written only
     * through setActive.
     */
    private volatile boolean enabled = true;
    /**
     * The lock is reentrant, so setActive can take it again while preventFileOpen already holds
     * it.
     */
    private final ReentrantLock lock = new ReentrantLock();

    public static void register(Project project) {
        project.getMessageBus().connect().subscribe(TOPIC, new PreventFileOpenListenerBefore242());
    }

    private boolean shouldPreventFileOpen(@NotNull VirtualFile file) {
        // When the plugin is unlicensed, no file is ever blocked.
        if (!LicenseChecker.isLicensed()) {
            return false;
        }
        Map<String, Pattern> regexes = SettingsIDEService.getInstance().getPreventFileOpenCompiledRegexes();
        String filePath = file.getPath();
        for (Pattern pattern : regexes.values()) {
            // find() succeeds on a match anywhere in the full path, not only on the whole path.
            // For example, the pattern "\.env$" matches "/proj/.env". A single matching pattern is
            // enough.
            if (pattern.matcher(filePath).find()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void fileOpenedSync(@NotNull FileEditorManager source,
                               @NotNull VirtualFile file,
                               @NotNull List<FileEditorWithProvider> editorsWithProviders) {
        if (!SettingsIDEService.getInstance().getEnablePreventFileOpen()) {
            return;
        }
        Project project = source.getProject();
        if (!IdeTools.isProjectAlive(project)) {
            return;
        }
        if (isActive() && shouldPreventFileOpen(file)) {
            // Read-only files are neither blanked nor closed.
            if (!file.isWritable()) {
                return;
            }
            Document document = FileDocumentManager.getInstance().getDocument(file);
            String fileContent = null;
            boolean updatedDocument = false;
            // A file with no document still gets the close-and-ask flow, but no text is blanked,
            // and so none is restored.
            if (document != null) {
                fileContent = document.getText();
                WriteCommandAction.runWriteCommandAction(project, () -> document.setText(""));
                updatedDocument = true;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Has cleared file " + file.getPath() + ": " + updatedDocument);
            }
            final boolean updatedDocumentFinal = updatedDocument;
            final String savedFileContentFinal = fileContent;
            // The 1 µs delay only defers the work until this open event has finished; runOnEdt
            // then runs it on the UI thread.
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> IdeTools.runOnEdt("preventFileOpen", () -> {
                try {
                    preventFileOpen(project, source, file);
                } finally {
                    // The restore runs even if preventFileOpen returns early or throws. Without
                    // it, a blocked file would be left empty.
                    if (updatedDocumentFinal) {
                        try {
                            WriteCommandAction.runWriteCommandAction(project, () -> document.setText(savedFileContentFinal));
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                }
            }), 1, TimeUnit.MICROSECONDS);
        }
    }

    /**
     * Possibly we have just opened a sensitive file. Close it and ask user what to do.
     */
    public void preventFileOpen(@NotNull Project project,
                                @NotNull FileEditorManager fileEditorManager,
                                @NotNull VirtualFile file) {
        lock.lock();
        try {
            // A prompt already in progress, an invalid file or a closed project all end the call
            // without doing anything.
            if (!enabled || !file.isValid() || !IdeTools.isProjectAlive(project)) {
                return;
            }
            // The flag is cleared before the close and the dialog so that the Yes branch's reopen
            // is not intercepted again.
            setActive(false);
            if (!SettingsIDEService.getInstance().getEnablePreventFileOpen()) {
                setActive(true);
                return;
            }
            FileEditor[] openedEditors = fileEditorManager.getAllEditors(file);
            // With more than one editor the file is shown elsewhere already, so the prompt is
            // skipped and the listener is re-enabled.
            if (openedEditors.length > 1) {
                // this file is already opened in another editor
                setActive(true);
                return;
            }

            String filePath = file.getPath();
            FileEditor selectedEditor = fileEditorManager.getSelectedEditor();
            // The file is closed only when a valid selected editor exists, and the close is queued
            // on the EDT.
            if (selectedEditor != null && selectedEditor.isValid()) {
                IdeTools.runOnEdt("openFile", () -> {
                    logger.info("Close file '" + filePath + "' because it matches a configured regex");
                    fileEditorManager.closeFile(file);
                });
            }

            int answer = Messages.showYesNoDialog(
                  project,
                  MessageFormat.format(
                        messages.getString("prevent-sensitive-file-open.dialog.msg"),
                        file.getName()),
                  messages.getString("prevent-sensitive-file-open.dialog.title"),
                  Messages.getQuestionIcon()
            );
            if (Messages.YES == answer) {
                FileEditorManager finalFileEditorManager = FileEditorManager.getInstance(project);
                if (IdeTools.isProjectAlive(project)) {
                    IdeTools.runOnEdt("openFile", () -> {
                        finalFileEditorManager.openFile(file, true);
                        logger.info("Reopen file '" + filePath + "' because you accepted to display this sensitive file (said YES to dialog)");

                        // Re-enabling is queued after openFile runs, so the reopen itself is still
                        // seen as inactive.
                        IdeTools.runInBackgroundThread("", false, () ->
                              setActive(true)
                        );
                    });
                } else {
                    // When the project is gone or the user answers no, the listener is simply
                    // re-enabled.
                    setActive(true);
                }
            } else {
                setActive(true);
            }
        } finally {
            lock.unlock();
        }
    }

    private void setActive(boolean active) {
        lock.lock();
        try {
            enabled = active;
        } finally {
            lock.unlock();
        }
    }

    private boolean isActive() {
        return enabled;
    }
}
