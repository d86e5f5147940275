/*
 * Adds an entry that opens the selected file with the application the operating system associates
 * with it. It is hidden when unlicensed and shown only on IDE major versions below 2024.
 */
package unnamed;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.NativeFileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.ExtraBundles;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Open the selected file with its associated application.
 *
 */
public class OpenFilesWithDefaultAction extends OpenActionBase {

    @NonNls
    private static final Logger logger = Logger.getInstance(OpenFilesWithDefaultAction.class);
    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (!LicenseChecker.isLicensed()) {
            hideAction(e);
            return;
        }
        boolean showActionInMenu;
        try {
            // For example, "2023" parses to 2023 and shows the entry, while "2024" or later hides
            // it. A value that fails to parse is logged as a warning, and the entry stays shown.
            int majorVersion = Integer.parseInt(ApplicationInfo.getInstance().getMajorVersion());
            showActionInMenu = majorVersion < 2024;
        } catch (Exception ex) {
            logger.warn(ex);
            showActionInMenu = true;
        }
        showAction(e, bundle.getString("open-in.default.label"), showActionInMenu);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        VirtualFile selectedPath = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // With no selected file, clicking does nothing.
        if (selectedPath != null) {
            NativeFileType.openAssociatedApplication(selectedPath);
        }
    }

}
