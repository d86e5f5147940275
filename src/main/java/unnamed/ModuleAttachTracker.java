/*
 * Listens for a module being attached and asks IdeTools to apply folder exclusion to that single
 * module in its project.
 */
package unnamed;

import com.intellij.openapi.module.Module;
import com.intellij.platform.ModuleAttachListener;

import java.nio.file.Path;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleAttachTracker implements ModuleAttachListener {
    @Override
    public void afterAttach(@NotNull final Module module, @Nullable final Module parentModule, @NotNull final Path imlFile,
                            @NotNull final List<Function1<Continuation<? super Unit>, Object>> tasks) {
        // The parent module, the iml path and the task list are ignored. The listener's own class
        // name is passed as the first argument.
        IdeTools.excludeFolderFromModules(this.getClass().getName(), module.getProject(), List.of(module));
    }
}
