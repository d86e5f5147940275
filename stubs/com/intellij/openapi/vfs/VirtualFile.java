/* Stand-in for the IntelliJ Platform API: VirtualFile (not the platform's code). */
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file of the local disk, known by its absolute path. */
public class VirtualFile {

    private final File file;
    private final String path;

    VirtualFile(@NotNull File file) {
        this.file = file.getAbsoluteFile().toPath().normalize().toFile();
        this.path = this.file.getPath().replace('\\', '/');
    }

    /** The absolute path with '/' separators. */
    public @NotNull String getPath() {
        return path;
    }

    public @NotNull String getName() {
        return file.getName();
    }

    public @NotNull String getUrl() {
        return "file://" + path;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isValid() {
        return file.exists();
    }

    public boolean isWritable() {
        return file.canWrite();
    }

    public boolean isInLocalFileSystem() {
        return true;
    }

    public @Nullable VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    /** The entries of a folder sorted by name; empty for a file. */
    public @NotNull VirtualFile @NotNull [] getChildren() {
        File[] children = file.listFiles();
        if (children == null) {
            return new VirtualFile[0];
        }
        Arrays.sort(children);
        return Arrays.stream(children).map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    public @NotNull Path toNioPath() {
        return file.toPath();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile other && other.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
