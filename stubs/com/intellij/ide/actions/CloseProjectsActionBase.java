/* Stand-in for the IntelliJ Platform API: CloseProjectsActionBase (not the platform's code). */
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.jetbrains.annotations.NotNull;

/** Closes every open project that canClose accepts. */
public abstract class CloseProjectsActionBase extends AnAction implements DumbAware {

    protected abstract boolean canClose(@NotNull Project projectToClose, @NotNull Project currentProject);

    protected abstract boolean shouldShow(@NotNull AnActionEvent e);

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(shouldShow(e));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Unlike the platform's version, this stub neither updates the recent project paths nor
        // shows the welcome screen afterwards.
        Project current = e.getProject();
        ProjectManager projectManager = ProjectManager.getInstance();
        for (Project project : projectManager.getOpenProjects()) {
            if (canClose(project, current)) {
                projectManager.closeAndDispose(project);
            }
        }
    }
}
