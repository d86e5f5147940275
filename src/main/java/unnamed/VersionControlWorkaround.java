/*
 * Renames the Version Control tool window to "Git" in projects whose base folder contains a .git
 * folder. checkVersionControlWorkaroundWithCallback does the check inside
 * TrustedTaskRunner.runTrustedTask. The other two methods feed it either one project with a no-op
 * callback, or every open project.
 */
package unnamed;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class VersionControlWorkaround {

    @NonNls private static final Logger LOG = Logger.getInstance(VersionControlWorkaround.class);

    /**
     * Check if the version control workaround applies to a given project.
     *
     * @param project the project to check for the workaround
     */
    public static void checkVersionControlWorkaround(Project project) {
        checkVersionControlWorkaroundWithCallback(project, () -> {
            // nothing to do
        });
    }

    /**
     * Check if the version control workaround applies to a given project.
     *
     * @param project  the project to check for the workaround
     * @param callback a callback to run when check is done
     */
    public static void checkVersionControlWorkaroundWithCallback(Project project, Runnable callback) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        TrustedTaskRunner.runTrustedTask("IDEA-341174 workaround checker", () -> {
            long t0 = System.currentTimeMillis();
            // In an untrusted project nothing is touched, but the timing is still logged and the
            // callback still runs.
            if (TrustedTaskRunner.isProjectTrusted(project)) {
                var vcTW = ToolWindowManager.getInstance(project).getToolWindow("Version Control");
                if (vcTW != null) {
                    // Only the presence of a .git folder under the project base path is tested.
                    // When it exists, both the stripe title and the window title are set.
                    if (new File(project.getBasePath(), ".git/").exists()) {
                        LOG.info(
                                "The Version Control tool window is enabled and found a '.git/' sub-folder. Apply IDEA-341174 workaround: force renaming the Version Control tool window to 'Git'");
                        vcTW.setStripeTitle("Git");
                        vcTW.setTitle("Git");
                    } else {
                        LOG.info("'.git/' sub-folder not found. There's no need to run IDEA-341174 workaround");
                    }
                } else {
                    LOG.info("Version Control tool window not found. There's no need to run IDEA-341174 workaround");
                }
            }
            long t1 = System.currentTimeMillis();
            long dt = t1 - t0;
            // Durations under one millisecond, which read as 0 here, are logged as less than 1ms.
            LOG.info("IDEA-341174 workaround checked or applied in " + (dt < 1 ? "less than 1ms" : (dt + "ms")));
            callback.run();
        });
    }

    public static void checkAllOpenProjects(Runnable callback) {
        @NotNull Project[] projects = ProjectManager.getInstance().getOpenProjects();
        // With no open projects, neither checks nor the callback run. Otherwise the callback runs
        // once after every check has been started, each check with a no-op callback of its own.
        if (projects.length > 0) {
            for (Project p : projects) {
                checkVersionControlWorkaround(p);
            }
            callback.run();
        }
    }

}
