/*
 * Builds the top-level work folders menu. For each trusted path from TrustedPathsFinder, it scans
 * for folder projects and adds WorkFoldersGroupAction submenus, split into pages of PAGE_SIZE
 * entries. A separator and a refresh item follow. The children are recomputed, scan included, each
 * time the platform asks for them.
 */
package unnamed;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.WorkFolderEntry;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkFoldersParentGroupAction extends DefaultActionGroup {
    private static final ResourceBundle bundle = ExtraBundles.getBundle();
    /**
     * This is the largest number of entries one submenu holds; a path with more entries is split
     * into several numbered submenus.
     */
    public static final int PAGE_SIZE = 20;

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    @Override
    public boolean isDumbAware() {
        return true;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        // The enabled state depends on the license check and the work-folders setting. Visibility
        // is overwritten two lines down, so it ends up depending only on the all-features setting.
        e.getPresentation().setEnabledAndVisible(LicenseChecker.isLicensed() && settings.getEnableWorkFolders());
        // The false argument keeps underscores in the title from being read as mnemonics.
        e.getPresentation().setText(bundle.getString("work-folders.action.title"), false);
        e.getPresentation().setVisible(settings.getEnableAllFeatures());
    }

    @NotNull
    @Override
    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        List<AnAction> items = new ArrayList<>();
        TrustedPathsFinder.getTrustedPaths().forEach(trustedPathEntry -> {
            List<WorkFolderEntry> workFolderEntries = TrustedPathsFinder.findFolderProjects(new File(trustedPathEntry), false);
            // A path with at most PAGE_SIZE entries gets one submenu titled with the bare path and
            // no range suffix.
            if (workFolderEntries.size() <= PAGE_SIZE) {
                items.add(new WorkFoldersGroupAction(
                        trustedPathEntry,
                        workFolderEntries
                ));
            } else {
                // Full pages come first and any leftover forms a shorter last page. With 45
                // entries, remainderSize is 5 and pageCount is 2, giving "(1 - 20)", "(21 - 40)"
                // and "(41 - 45)". With 40 entries there is no leftover page. Labels are 1-based,
                // while subList bounds are 0-based and end-exclusive.
                int remainderSize = workFolderEntries.size() % PAGE_SIZE;
                int pageCount = (workFolderEntries.size() - remainderSize) / PAGE_SIZE;
                for (int i = 0; i < pageCount; i++) {
                    int fromIndex = (i * PAGE_SIZE);
                    int toIndex = ((i + 1) * PAGE_SIZE);
                    items.add(new WorkFoldersGroupAction(
                            trustedPathEntry + " (" + (fromIndex + 1) + " - " + toIndex + ")",
                            workFolderEntries.subList(fromIndex, toIndex)
                    ));
                }
                if (remainderSize > 0) {
                    int fromIndex = (workFolderEntries.size() - remainderSize);
                    int toIndex = workFolderEntries.size();
                    items.add(new WorkFoldersGroupAction(
                            trustedPathEntry + " (" + (fromIndex + 1) + " - " + toIndex + ")",
                            workFolderEntries.subList(fromIndex, toIndex)
                    ));
                }
            }
        });
        // The separator and refresh item are always added after the trusted-path groups, even when
        // there are none.
        items.add(new Separator());
        items.add(new AnAction(
                bundle.getString("work-folders.action.refresh-from-disk.label"),
                "Scan all trusted locations and refresh the list of projects",
                AllIcons.Actions.Refresh
        ) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                // Rescanning happens only when this item is clicked; the next opening of the menu
                // then lists what the scan found.
                TrustedPathsFinder.refreshProjects();
            }
        });
        return items.toArray(AnAction.EMPTY_ARRAY);
    }

}
