/*
 * Refreshes the Project view of a live project on the event thread, optionally giving its tree a
 * background colour first.
 */
package unnamed;

import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.project.Project;

import java.awt.Color;

import org.jetbrains.annotations.Nullable;

public class ProjectViewRefresher {

    public static void refresh(Project project) {
        refresh(project, null);
    }

    public static void refresh(Project project, @Nullable Color background) {
        IdeTools.runOnEdt("Refresh project view", () -> {
            if (!IdeTools.isProjectAlive(project)) {
                return;
            }
            ProjectView projectView = ProjectView.getInstance(project);
            AbstractProjectViewPane pane = projectView.getCurrentProjectViewPane();
            if (background != null && pane != null) {
                pane.getTree().setBackground(background);
            }
            projectView.refresh();
        });
    }
}
