/*
 * Adds an entry that shows the properties of the selected file or folder. It is visible only when
 * licensed, when the all-features and file/folder-properties settings are both on, and when the
 * selection is a single existing file in the local file system. actionPerformed then chooses
 * between the folder view and the file view.
 */
package unnamed;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;

/**
 * Show properties of selected file or folder.
 *
 */
public class FilePropertiesAction extends OpenActionBase {

    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (!LicenseChecker.isLicensed()) {
            hideAction(e);
            return;
        }
        SettingsIDEService settings = SettingsIDEService.getInstance();
        boolean actionEnabled = settings.getEnableAllFeatures() && settings.getEnableFileFolderProperties();
        if (!actionEnabled) {
            hideAction(e);
            return;
        }
        VirtualFile[] selectedFiles = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
        // A multi-selection hides the entry even though a single virtual file may also be present.
        // A null array falls through to the single-file check.
        if (selectedFiles != null && selectedFiles.length > 1) {
            hideAction(e);
            return;
        }
        VirtualFile selectedFile = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // The local-file-system requirement matters because the selected path is later turned into
        // a java.io.File.
        if (selectedFile != null && selectedFile.exists() && selectedFile.isInLocalFileSystem()) {
            showAction(e, bundle.getString("file-folder-properties.action.title"), true);
        } else {
            hideAction(e);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // The same existence and local checks are repeated at click time, so a selection that no
        // longer qualifies does nothing.
        VirtualFile selectedPath = e.getData(CommonDataKeys.VIRTUAL_FILE);
        if (selectedPath != null && selectedPath.exists() && selectedPath.isInLocalFileSystem()) {
            if (selectedPath.isDirectory()) {
                IdeTools.showFolderProperties(new File(selectedPath.getPath()));
            } else {
                IdeTools.showFileProperties(new File(selectedPath.getPath()));
            }
        }
    }

}
