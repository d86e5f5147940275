/* Stand-in for the IntelliJ Platform API: RecentProjectsManager (not the platform's code). */
package com.intellij.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** Recent project paths and project groups. */
public class RecentProjectsManager {

    private static final RecentProjectsManager INSTANCE = new RecentProjectsManager();

    private final List<ProjectGroup> groups = new CopyOnWriteArrayList<>();
    private final List<String> recentPaths = new ArrayList<>();

    private RecentProjectsManager() {
    }

    public static @NotNull RecentProjectsManager getInstance() {
        return INSTANCE;
    }

    /** A copy of the groups. */
    public @NotNull List<ProjectGroup> getGroups() {
        return new ArrayList<>(groups);
    }

    /** HOST: adds a group. */
    public void addGroup(@NotNull ProjectGroup group) {
        groups.add(group);
    }

    /** Puts the open projects' paths first in the recent paths. */
    public synchronized void updateLastProjectPath() {
        List<String> open = new ArrayList<>();
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            String path = project.getBasePath();
            if (path != null && !open.contains(path)) {
                open.add(path);
            }
        }
        recentPaths.removeAll(open);
        recentPaths.addAll(0, open);
    }

    /** HOST: a copy of the recent paths, most recent first. */
    public synchronized @NotNull List<String> getRecentPaths() {
        return new ArrayList<>(recentPaths);
    }
}
