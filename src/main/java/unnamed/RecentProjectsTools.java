/*
 * Reads project groups from RecentProjectsManager; getFavoriteProjects turns every project path in
 * every group into a FavoriteProject.
 */
package unnamed;

import com.intellij.ide.ProjectGroup;
import com.intellij.ide.RecentProjectsManager;

import java.util.ArrayList;
import java.util.List;

import dravarel.intellij.extraidetweaks.FavoriteProject;

public class RecentProjectsTools {

    public static List<FavoriteProject> getFavoriteProjects() {
        List<ProjectGroup> groups = RecentProjectsManager.getInstance().getGroups();
        final List<FavoriteProject> favoriteProjects = new ArrayList<>();
        for (ProjectGroup pg : groups) {
            for (String p : pg.getProjects()) {
                // The path fills both of the first two fields and the group name the third.
                // Projects outside any group are not returned.
                favoriteProjects.add(new FavoriteProject(p, p, pg.getName()));
            }
        }
        return favoriteProjects;
    }

    public static void refreshRecentProjects(List<FavoriteProject> projectsToKeep) {
        RecentProjectsManager.getInstance().getGroups();
    }

}
