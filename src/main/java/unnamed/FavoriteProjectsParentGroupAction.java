/*
 * Builds the top-level favorite projects menu from the favorite project items in the settings,
 * re-read every time the menu expands. Items that have a group name are collected in first-seen
 * order, with one FavoriteProjectsGroupAction submenu per group. Items without a group are listed
 * after those submenus as open-project entries, labelled and iconed exactly as inside a group. If
 * any ungrouped path exists, a separator, an open-all entry and reopen and close subgroups for the
 * ungrouped paths come last.
 */
package unnamed;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.FavoriteProject;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Favorite projects and their actions sorted in groups.
 */
public class FavoriteProjectsParentGroupAction extends DefaultActionGroup {

    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    @NonNls
    private static final Logger logger = Logger.getInstance(FavoriteProjectsParentGroupAction.class);

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // Background-thread updates let getChildren read settings and check folders without
        // running on the UI thread.
        return ActionUpdateThread.BGT;
    }

    @Override
    public boolean isDumbAware() {
        // Dumb-aware, so the menu stays available during indexing.
        return true;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        final Presentation presentation = e.getPresentation();
        presentation.setEnabledAndVisible(LicenseChecker.isLicensed()
                && settings.getEnableFavoriteProjects());
        // The title comes from the bundle on every update, not from a fixed action text.
        presentation.setText(bundle.getString("favorite-projects.action.title"));
        // This call comes after setEnabledAndVisible, so visibility follows only the all-features
        // setting, while the enabled state still needs both the license and the favorites setting.
        // For example, when unlicensed with all features on, the menu shows but is disabled.
        presentation.setVisible(settings.getEnableAllFeatures());
    }

    @NotNull
    @Override
    public AnAction @NotNull [] getChildren(AnActionEvent e) {
        List<AnAction> children = new ArrayList<>();
        List<FavoriteProject> favoriteProjects = SettingsIDEService.getInstance().getFavoriteProjectsItems();
        // A LinkedHashMap keeps groups in the order their first item appears, so the submenus
        // follow the order of the settings.
        Map<String, List<String>> groups = new LinkedHashMap<>();
        List<String> ungroupedProjects = new ArrayList<>();
        favoriteProjects.forEach(projectItem -> {
            String group = projectItem.group();
            // A null or empty group means ungrouped, and empty paths are skipped here. Empty paths
            // inside a named group are dropped later by the FavoriteProjectsGroupAction
            // constructor.
            if (group == null || group.isEmpty()) {
                if (Strings.isNotEmpty(projectItem.prjPath())) {
                    ungroupedProjects.add(projectItem.prjPath());
                }
            } else {
                // The first item seen for a group creates that group's list, and later items with
                // the same name are appended to it.
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<>());
                }
                groups.get(group).add(projectItem.prjPath());
            }
        });
        // Each submenu gets that group's path list.
        groups.forEach((group, projectPaths) -> children.add(new FavoriteProjectsGroupAction(group, projectPaths)));
        ungroupedProjects.forEach(project -> {
            boolean found = true;
            String prjName = project;
            try {
                File pf = new File(project);
                // Existing folders show only their last path element. Missing ones keep the full
                // path with a not-found note and are flagged for the error icon.
                if (pf.exists()) {
                    prjName = pf.getName();
                } else {
                    prjName += " (" + bundle.getString("favorite-projects.not-found") + ")";
                    found = false;
                }
            } catch (Exception ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to find folder name of project " + project, ex);
                }
                found = false;
            }
            // double underscores so they are shown literally instead of being taken as mnemonics
            prjName = prjName.replaceAll("_", "__");
            Icon ico = IdeTools.loadProjectIcon(project, AllIcons.Nodes.Favorite);
            children.add(new AnAction(prjName, "Open project " + project, found ? ico : AllIcons.General.Error) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e) {
                    IdeTools.openProjectPath(project);
                }
            });
        });
        // The bulk entries are added only for ungrouped paths. Grouped paths get their own bulk
        // entries inside their submenus.
        if (!ungroupedProjects.isEmpty()) {
            children.add(new Separator());
            children.add(new AnAction(bundle.getString("favorite-projects.action.open-all-projects.label"),
                    "Open all projects in group", AllIcons.Actions.MenuOpen) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e) {
                    IdeTools.openProjectPaths(ungroupedProjects);
                }
            });
            children.add(new ReopenProjectsGroupAction(ungroupedProjects));
            children.add(new CloseProjectsGroupAction(ungroupedProjects));
        }
        return children.toArray(new AnAction[0]);
    }

}
