/*
 * Adds a beta-only action that applies the default tool-window layout named "gradle" to every
 * open, live project whose name starts with "ij-". update shows and enables the action only when
 * the JVM system property extra-plugins.beta is "true". actionPerformed does nothing unless
 * LicenseChecker.isLicensed() returns true.
 */
package unnamed;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerEx;
import com.intellij.toolWindow.ToolWindowDefaultLayoutManager;

import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class RestoreWindowsLayoutAction extends AnAction implements DumbAware {
    @NonNls private static final Logger log = Logger.getInstance(RestoreWindowsLayoutAction.class);
    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        SettingsIDEService.getInstance();
        // Calling equalsIgnoreCase on the literal avoids a null check: an unset property yields
        // false, and values such as TRUE also enable the action.
        boolean enabled = "true".equalsIgnoreCase(System.getProperty("extra-plugins.beta"));
        e.getPresentation().setEnabledAndVisible(enabled);
        e.getPresentation().setText(bundle.getString("restore-windows-layouts.label"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        try {
            Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
            for (Project project : openProjects) {
                // Projects are skipped unless IdeTools.isProjectAlive accepts them and their name
                // has the "ij-" prefix.
                if (IdeTools.isProjectAlive(project)) {
                    if (project.getName().startsWith("ij-")) {
                        // The active layout name is set on the application-wide layout manager, so
                        // every matching project is given the result of getLayoutCopy for the same
                        // "gradle" layout.
                        ToolWindowDefaultLayoutManager layoutManagerInstance = ToolWindowDefaultLayoutManager.getInstance();
                        layoutManagerInstance.setActiveLayoutName("gradle");
                        ToolWindowManagerEx instanceEx = ToolWindowManagerEx.getInstanceEx(project);
                        instanceEx.setLayout(layoutManagerInstance.getLayoutCopy());
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the loop, so projects after the failing one keep their layout,
            // and nothing is reported unless debug logging is on.
            if (log.isDebugEnabled()) {
                log.warnWithDebug(ex);
            }
        }
    }

}
