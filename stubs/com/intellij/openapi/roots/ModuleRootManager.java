/* Stand-in for the IntelliJ Platform API: ModuleRootManager (not the platform's code). */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** The content entries of one module. */
public class ModuleRootManager {

    private static final Map<Module, ModuleRootManager> INSTANCES = new ConcurrentHashMap<>();

    private final ContentEntry[] contentEntries;

    private ModuleRootManager(@NotNull Module module) {
        contentEntries = module instanceof ModuleImpl impl
                ? new ContentEntry[]{new ContentEntry(impl.getContentRootPath())}
                : new ContentEntry[0];
    }

    public static @NotNull ModuleRootManager getInstance(@NotNull Module module) {
        return INSTANCES.computeIfAbsent(module, ModuleRootManager::new);
    }

    /**
     * The model shares the live entries, so edits take effect at once; in the platform, a
     * modifiable model's edits apply only on commit.
     */
    public @NotNull ModifiableRootModel getModifiableModel() {
        return new ModifiableRootModel(contentEntries);
    }

    public @NotNull ContentEntry @NotNull [] getContentEntries() {
        return contentEntries.clone();
    }

    /** The content root folders that exist. */
    public @NotNull VirtualFile @NotNull [] getContentRoots() {
        return contentRoots(contentEntries);
    }

    static VirtualFile[] contentRoots(ContentEntry[] entries) {
        List<VirtualFile> roots = new ArrayList<>();
        for (ContentEntry entry : entries) {
            VirtualFile file = entry.getFile();
            if (file != null) {
                roots.add(file);
            }
        }
        return roots.toArray(new VirtualFile[0]);
    }
}
