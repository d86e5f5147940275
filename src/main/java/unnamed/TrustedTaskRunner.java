/*
 * Runs tasks on the event thread, logging a failure under the task's name, and tells whether the
 * IDE trusts a project's folder.
 */
package unnamed;

import com.intellij.ide.impl.TrustedPathsSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

import org.jetbrains.annotations.NonNls;

public class TrustedTaskRunner {

    @NonNls
    private static final Logger log = Logger.getInstance(TrustedTaskRunner.class);

    public static void runTrustedTask(String name, Runnable task) {
        IdeTools.runOnEdt(name, () -> {
            try {
                task.run();
            } catch (Exception e) {
                log.warn("Task '" + name + "' failed", e);
            }
        });
    }

    public static boolean isProjectTrusted(Project project) {
        String basePath = project.getBasePath();
        return basePath != null && TrustedPathsSettings.getInstance().isPathTrusted(Path.of(basePath));
    }
}
