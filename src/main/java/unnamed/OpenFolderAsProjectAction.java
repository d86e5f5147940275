/*
 * Adds an entry that opens the selected folder as a project. It is shown only when licensed, when
 * the all-features and open-as-project settings are both on, and when the selection is a
 * directory.
 */
package unnamed;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;

/**
 * Open Folder as Project: open the selected folder as a project.
 *
 */
public class OpenFolderAsProjectAction extends OpenActionBase {

    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (!LicenseChecker.isLicensed()) {
            hideAction(e);
            return;
        }
        SettingsIDEService settings = SettingsIDEService.getInstance();
        boolean actionEnabled = settings.getEnableAllFeatures() && settings.getEnableOpenAsProjectAction();
        if (!actionEnabled) {
            hideAction(e);
            return;
        }
        VirtualFile selectedFolder = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // Only the directory test is made here, with no existence or local-file-system check, so
        // any virtual directory qualifies.
        if (selectedFolder != null && selectedFolder.isDirectory()) {
            showAction(e, bundle.getString("open-in.project.label"), true);
        } else {
            hideAction(e);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        VirtualFile selectedFolder = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // The directory test is repeated at click time. The path then goes to
        // IdeTools.openProjectPath, the same call the favorite project entries use.
        if (selectedFolder != null && selectedFolder.isDirectory()) {
            IdeTools.openProjectPath(selectedFolder.getPath());
        }
    }

}
