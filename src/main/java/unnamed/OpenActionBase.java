/*
 * Base of the project view entries that act on the selected file or folder: it shows or hides the
 * entry, and starts a configured program with the selected path as its one argument.
 */
package unnamed;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class OpenActionBase extends AnAction {

    @NonNls
    private static final Logger log = Logger.getInstance(OpenActionBase.class);

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    protected void showAction(@NotNull AnActionEvent e, String text, boolean enabledAndVisible) {
        e.getPresentation().setText(text);
        e.getPresentation().setEnabledAndVisible(enabledAndVisible);
    }

    protected void hideAction(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(false);
    }

    /**
     * Starts the program with the selected file's path; nothing happens without a selection or a
     * program path, and a program that fails to start is only logged.
     */
    protected void openWithProgram(@NotNull AnActionEvent e, String programPath) {
        VirtualFile selectedPath = e.getData(CommonDataKeys.VIRTUAL_FILE);
        if (selectedPath == null || programPath == null || programPath.isBlank()) {
            return;
        }
        try {
            new ProcessBuilder(programPath, selectedPath.getPath()).start();
        } catch (IOException ex) {
            log.warn("Failed to open '" + selectedPath.getPath() + "' with " + programPath, ex);
        }
    }
}
