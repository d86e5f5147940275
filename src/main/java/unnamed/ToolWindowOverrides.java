/*
 * Gives tool windows the titles configured for them. Each override is "toolWindowId=title"; it
 * sets the title and the stripe title of that tool window in every open live project that has it.
 */
package unnamed;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.List;

public class ToolWindowOverrides {

    public static void applyOverrides(List<String> overrides) {
        IdeTools.runOnEdt("Apply tool window overrides", () -> {
            for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                if (!IdeTools.isProjectAlive(project)) {
                    continue;
                }
                for (String override : overrides) {
                    int separator = override.indexOf('=');
                    if (separator <= 0) {
                        continue;
                    }
                    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(override.substring(0, separator).trim());
                    if (toolWindow != null) {
                        String title = override.substring(separator + 1).trim();
                        toolWindow.setStripeTitle(title);
                        toolWindow.setTitle(title);
                    }
                }
            }
        });
    }
}
