/*
 * Re-applies IdeTools folder exclusion for a project whenever its module roots change.
 */
package unnamed;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;

import org.jetbrains.annotations.NotNull;

public class ProjectRootTracker implements ModuleRootListener {
    @Override
    public void rootsChanged(@NotNull final ModuleRootEvent event) {
        final Application application = ApplicationManager.getApplication();
        // The work is deferred with invokeLater, so the exclusion runs after the root change event
        // has been delivered, not inside it.
        application.invokeLater(() -> {
            IdeTools.excludeFolder(this.getClass().getName(), event.getProject());
        });
    }
}
