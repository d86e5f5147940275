/*
 * Applies IdeTools folder exclusion to every module newly added to a project.
 */
package unnamed;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModulesAddedTracker implements ModuleListener {
    @Override
    public void modulesAdded(@NotNull final Project project, @NotNull final List<? extends Module> modules) {
        IdeTools.excludeFolderFromModules(this.getClass().getName(), project, modules);
    }
}
