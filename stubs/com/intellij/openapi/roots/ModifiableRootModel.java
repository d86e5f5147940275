/* Stand-in for the IntelliJ Platform API: ModifiableRootModel (not the platform's code). */
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** A view of a module's live content entries; commit() and dispose() only end it. */
public class ModifiableRootModel {

    private final ContentEntry[] contentEntries;
    private volatile boolean disposed;

    ModifiableRootModel(@NotNull ContentEntry[] contentEntries) {
        this.contentEntries = contentEntries;
    }

    public @NotNull VirtualFile @NotNull [] getContentRoots() {
        return ModuleRootManager.contentRoots(contentEntries);
    }

    /** The module's live entries (not copies). */
    public @NotNull ContentEntry @NotNull [] getContentEntries() {
        return contentEntries;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /** True until the model is committed or disposed. */
    public boolean isWritable() {
        return !disposed;
    }

    public void commit() {
        disposed = true;
    }

    public void dispose() {
        disposed = true;
    }
}
