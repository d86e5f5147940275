/*
 * Builds the submenu for one named group of favorite project paths. The constructor drops empty
 * paths once, update shows the group only when licensed and favorites are enabled, and getChildren
 * rebuilds the entries every time the menu is expanded. Each path becomes an entry that opens it,
 * labelled with its folder name, or with the full path, a not-found note and an error icon when
 * the folder is missing. If any path remains, a separator, an open-all entry and the reopen and
 * close subgroups follow, and all of them share the same filtered list.
 */
package unnamed;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.text.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Favorite projects and their actions.
 *
 */
public class FavoriteProjectsGroupAction extends DefaultActionGroup {

    private static final ResourceBundle bundle = ExtraBundles.getBundle();
    /**
     * Holds only non-empty paths, so getChildren never builds an entry for a blank path.
     * Stream.toList returns an unmodifiable list, and the open-all, reopen and close children all
     * receive that same list.
     */
    private final List<String> favoriteProjects;

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // Background-thread updates let update and getChildren check the file system without
        // running on the UI thread.
        return ActionUpdateThread.BGT;
    }

    @NonNls
    private static final Logger logger = Logger.getInstance(FavoriteProjectsGroupAction.class);

    public FavoriteProjectsGroupAction(@Nullable @NlsActions.ActionText String name, List<String> favoriteProjects) {
        // Passing true makes the group a popup, so it shows as a submenu titled with the group
        // name.
        super(name, true);
        this.favoriteProjects = favoriteProjects.stream()
                .filter(Strings::isNotEmpty)
                .toList();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // The group is enabled and visible only when the license check and the favorite-projects
        // setting both pass.
        e.getPresentation().setEnabledAndVisible(LicenseChecker.isLicensed()
                && SettingsIDEService.getInstance().getEnableFavoriteProjects());
    }

    @NotNull
    @Override
    public AnAction @NotNull [] getChildren(AnActionEvent e) {
        List<AnAction> children = new ArrayList<>();
        favoriteProjects.forEach(project -> {
            boolean found = true;
            String prjName = project;
            try {
                File pf = new File(project);
                // A missing folder keeps the whole path as its label, so "/work/app" becomes
                // "/work/app (" plus the bundle's not-found text plus ")". found becomes false,
                // and the entry gets the error icon.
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
            // The project icon is loaded for every path, but it is used only when the folder was
            // found.
            Icon ico = IdeTools.loadProjectIcon(project, AllIcons.Nodes.Favorite);
            // The description shows the full path. Clicking calls IdeTools.openProjectPath even
            // for a path marked not found.
            children.add(new AnAction(prjName, "Open project " + project, found ? ico : AllIcons.General.Error) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e) {
                    IdeTools.openProjectPath(project);
                }
            });
        });
        // With no paths the submenu is empty, without even the separator or the open-all entry.
        if (!favoriteProjects.isEmpty()) {
            children.add(new Separator());
            children.add(new AnAction(bundle.getString("favorite-projects.action.open-all-projects.label"),
                    "Open all projects in group", AllIcons.Actions.MenuOpen) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e) {
                    IdeTools.openProjectPaths(favoriteProjects);
                }
            });
            children.add(new ReopenProjectsGroupAction(favoriteProjects));
            children.add(new CloseProjectsGroupAction(favoriteProjects));
        }
        return children.toArray(new AnAction[0]);
    }

    @Override
    public boolean isDumbAware() {
        // Marked dumb-aware, so the group stays usable while the IDE is indexing.
        return true;
    }

}
