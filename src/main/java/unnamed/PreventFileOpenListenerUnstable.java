/*
 * Guards file opening the same way as the sibling listener but ignores the enable setting, so any
 * matching path triggers the yes/no dialog whenever isLicensed is true. A No answer throws
 * ProcessCanceledException out of beforeFileOpened. This stops the opening from inside the
 * listener instead of closing an editor afterwards, so no suppression state is kept.
 */
package unnamed;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@Deprecated
public class PreventFileOpenListenerUnstable implements FileEditorManagerListener.Before {

    private static final ResourceBundle bundle = ExtraBundles.getBundle();
    @NonNls private static final Logger logger = Logger.getInstance(PreventFileOpenListenerUnstable.class);

    public static void register(Project project) {
        //noinspection UnstableApiUsage
        project.getMessageBus()
                .connect()
                .subscribe(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER, new PreventFileOpenListenerUnstable());
    }

    /**
     * Reads no enable flag, so the only gates are isLicensed and the regex map. An empty map skips
     * the loop and returns false.
     */
    private boolean shouldPreventFileOpen(@NotNull VirtualFile file) {
        if (LicenseChecker.isLicensed()) {
            Map<String, Pattern> preventFileOpenRegexes = SettingsIDEService.getInstance().getPreventFileOpenCompiledRegexes();
            String filePath = file.getPath();
            for (Pattern pattern : preventFileOpenRegexes.values()) {
                if (pattern.matcher(filePath).find()) {
                    return true;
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
        // Returns early for an unusable project or for a file that already has an editor, so
        // selecting an open tab again never prompts.
        if (!IdeTools.isProjectAlive(project) || !project.isInitialized() || !project.isOpen()
                || FileEditorManager.getInstance(project).getAllEditors(file).length > 0) {
            return;
        }

        if (!shouldPreventFileOpen(file)) {
            return;
        }

        int answer = Messages.showYesNoDialog(project,
                MessageFormat.format(bundle.getString("prevent-sensitive-file-open.dialog.msg"), file.getName()),
                bundle.getString("prevent-sensitive-file-open.dialog.title"),
                Messages.getQuestionIcon());
        // Only No cancels. The exception message carries the full path of the hidden file.
        if (Messages.NO == answer) {
            // aborts the file opening
            throw new ProcessCanceledException(new Throwable("You asked to hide file " + file.getPath()));
        }
    }

}
