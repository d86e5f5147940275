/* Stand-in for the IntelliJ Platform API: ContentEntry (not the platform's code). */
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A content root folder of a module and the URLs of the folders excluded under it. */
public class ContentEntry {

    private final String path;
    private final List<String> excludeFolderUrls = new CopyOnWriteArrayList<>();

    ContentEntry(@NotNull String path) {
        this.path = path;
    }

    /** "file://" followed by the root's path. */
    public @NotNull String getUrl() {
        return "file://" + path;
    }

    /** The root folder, or null when it does not exist. */
    public @Nullable VirtualFile getFile() {
        return LocalFileSystem.getInstance().findFileByPath(path);
    }

    /** A copy of the excluded folder URLs. */
    public @NotNull List<String> getExcludeFolderUrls() {
        return new ArrayList<>(excludeFolderUrls);
    }

    String getPath() {
        return path;
    }

    synchronized void updateExcludeFolders(@NotNull Collection<String> toRemove, @NotNull Collection<String> toAdd) {
        excludeFolderUrls.removeAll(toRemove);
        for (String url : toAdd) {
            if (!excludeFolderUrls.contains(url)) {
                excludeFolderUrls.add(url);
            }
        }
    }
}
