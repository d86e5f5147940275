/* Stand-in for the IntelliJ Platform API: LocalFileSystem (not the platform's code). */
package com.intellij.openapi.vfs;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalFileSystem {

    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    private LocalFileSystem() {
    }

    public static @NotNull LocalFileSystem getInstance() {
        return INSTANCE;
    }

    /** The file, or null when it does not exist. */
    public @Nullable VirtualFile findFileByIoFile(@NotNull File file) {
        return file.exists() ? new VirtualFile(file) : null;
    }

    /** The file, or null when it does not exist. */
    public @Nullable VirtualFile findFileByPath(@NotNull String path) {
        return findFileByIoFile(new File(path));
    }
}
