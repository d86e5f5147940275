/*
 * Provides a menu action that first closes the open projects whose base path matches one of the
 * given folder paths, then opens every path in that list. Matching and visibility follow the same
 * rules as closing, through the canClose and shouldShow hooks of CloseProjectsActionBase.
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

public class ReopenProjectsGroupAction extends CloseProjectsActionBase {
    private static final ResourceBundle bundle = ExtraBundles.getBundle();
    private final List<String> folderPaths;

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    public ReopenProjectsGroupAction(List<String> folderPaths) {
        this.folderPaths = folderPaths;
        getTemplatePresentation().setText(bundle.getString("favorite-projects.action.reopen-all-projects.label"));
        getTemplatePresentation().setDescription("Reopen all projects in group");
        getTemplatePresentation().setIcon(AllIcons.Actions.Refresh);
    }

    @Override
    protected boolean canClose(@NotNull Project projectToClose, @NotNull Project currentProject) {
        for (String folderPath : folderPaths) {
            // A match needs a non-null base path that equals one of the folder paths after both
            // are made absolute and case is ignored.
            if (projectToClose.getBasePath() != null && new File(projectToClose.getBasePath()).getAbsolutePath().equalsIgnoreCase(new File(folderPath).getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean shouldShow(@NotNull AnActionEvent anActionEvent) {
        // An empty folder list hides the action, since there would be nothing to close or reopen.
        return !folderPaths.isEmpty();
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Closing runs before reopening. IdeTools.openProjectPaths receives the whole list, not
        // only the projects that were just closed.
        super.actionPerformed(e);
        IdeTools.openProjectPaths(folderPaths);
    }

}
