/*
 * Provides a menu action that closes every open project whose base path matches one of a given
 * list of folder paths. CloseProjectsActionBase asks canClose about each open project to decide
 * which ones to close. Text, description and icon are set once in the constructor on the template
 * presentation.
 */
package unnamed;

import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.CloseProjectsActionBase;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.ExtraBundles;

import org.jetbrains.annotations.NotNull;

public class CloseProjectsGroupAction extends CloseProjectsActionBase {
    private static final ResourceBundle bundle = ExtraBundles.getBundle();
    private final List<String> folderPaths;

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    public CloseProjectsGroupAction(List<String> folderPaths) {
        this.folderPaths = folderPaths;
        getTemplatePresentation().setText(bundle.getString("favorite-projects.action.close-all-projects.label"));
        getTemplatePresentation().setDescription("Close all projects in group");
        getTemplatePresentation().setIcon(AllIcons.Actions.CloseHovered);
    }

    @Override
    protected boolean canClose(@NotNull Project projectToClose, @NotNull Project currentProject) {
        for (String folderPath : folderPaths) {
            // Both paths are resolved to absolute form and compared ignoring case, so a relative
            // folder path resolves against the working directory. A project with no base path
            // never matches.
            if (projectToClose.getBasePath() != null && new File(projectToClose.getBasePath()).getAbsolutePath().equalsIgnoreCase(new File(folderPath).getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean shouldShow(@NotNull AnActionEvent anActionEvent) {
        // An empty folder list hides the action.
        return !folderPaths.isEmpty();
    }

}
