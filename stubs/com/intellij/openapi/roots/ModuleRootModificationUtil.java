/* Stand-in for the IntelliJ Platform API: ModuleRootModificationUtil (not the platform's code). */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class ModuleRootModificationUtil {

    private ModuleRootModificationUtil() {
    }

    /**
     * On the module's content entry whose root is contentRoot, removes urlsToUnExclude from the excluded folders
     * and adds urlsToExclude, then publishes ModuleRootListener.rootsChanged on the project bus.
     */
    public static void updateExcludedFolders(@NotNull Module module, @NotNull VirtualFile contentRoot,
                                             @NotNull Collection<String> urlsToUnExclude,
                                             @NotNull Collection<String> urlsToExclude) {
        for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
            if (entry.getPath().equals(contentRoot.getPath())) {
                entry.updateExcludeFolders(urlsToUnExclude, urlsToExclude);
                Project project = module.getProject();
                project.getMessageBus().syncPublisher(ModuleRootListener.TOPIC).rootsChanged(new ModuleRootEvent(project));
                return;
            }
        }
    }
}
