/*
 * Asks the user, through a yes/no dialog, before opening any file whose path matches one of the
 * configured compiled regexes. The check runs only when isLicensed is true and the enable setting
 * is on. register subscribes a fresh instance to the project message bus. beforeFileOpened then
 * runs the match, the project checks and the dialog, in that order. A No answer closes the file
 * and puts its path in suppressedPaths, which the scheduled cleanup task also uses, so the reopen
 * that follows is closed without a second prompt.
 */
package unnamed;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;

public class PreventFileOpenListener implements FileEditorManagerListener.Before {

    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    /**
     * The connection is not kept, so this method gives callers no handle for unsubscribing.
     */
    public static void register(Project project) {
        //noinspection UnstableApiUsage
        project.getMessageBus()
                .connect()
                .subscribe(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER, new PreventFileOpenListener());
    }

    /**
     * Uses find(), not matches(), so a pattern only needs to hit part of the path. For example,
     * \.env matches /home/u/.env. An empty regex map returns false.
     */
    private boolean shouldPreventFileOpen(@NotNull VirtualFile file) {
        if (LicenseChecker.isLicensed()) {
            if (SettingsIDEService.getInstance().getEnablePreventFileOpen()) {
                Map<String, Pattern> preventFileOpenRegexes = SettingsIDEService.getInstance().getPreventFileOpenCompiledRegexes();
                String filePath = file.getPath();
                for (Pattern pattern : preventFileOpenRegexes.values()) {
                    if (pattern.matcher(filePath).find()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void beforeFileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        if (!shouldPreventFileOpen(file)) {
            return;
        }

        Project project = source.getProject();
        // Skips the dialog when the project is not usable or the file already has an editor, so
        // switching to a tab that is already open never prompts.
        if (!IdeTools.isProjectAlive(project) || !project.isInitialized() || !project.isOpen()
                || FileEditorManager.getInstance(project).getAllEditors(file).length > 0) {
            return;
        }

        // a file closed after the user's answer is reopened once: close it again silently
        if (suppressedPaths.contains(file.getPath())) {
            FileEditorManager.getInstance(project).closeFile(file);
            suppressedPaths.remove(file.getPath());
            return;
        }

        int answer = Messages.showYesNoDialog(project,
                MessageFormat.format(bundle.getString("prevent-sensitive-file-open.dialog.msg"), file.getName()),
                bundle.getString("prevent-sensitive-file-open.dialog.title"),
                Messages.getQuestionIcon());
        // Only No closes the file. Any other answer lets the opening go on.
        if (Messages.NO == answer) {
            FileEditorManager.getInstance(project).closeFile(file);
            suppressedPaths.add(file.getPath());
            // The path stays suppressed for 100 ms at most, so a later open by the user prompts
            // again. If the reopen branch already removed the path, this remove finds nothing.
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> suppressedPaths.remove(file.getPath()), 100L, TimeUnit.MILLISECONDS);
        }
    }

    private final Set<String> suppressedPaths = ConcurrentHashMap.newKeySet();

}
