/* Stand-in for the IntelliJ Platform API: IconLoader (not the platform's code). */
package com.intellij.openapi.util;

import com.intellij.ui.icons.CachedImageIcon;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Resolves icon paths to resources, asking the installed path patchers first. */
public final class IconLoader {
    /**
     * Icons are built anew on each getIcon call and nothing is cached, unlike the platform's
     * IconLoader, which caches loaded icons.
     */
    private static final List<IconPathPatcher> patchers = new CopyOnWriteArrayList<>();

    private IconLoader() {
    }

    public static void installPathPatcher(@NotNull IconPathPatcher patcher) {
        patchers.add(patcher);
    }

    public static void removePathPatcher(@NotNull IconPathPatcher patcher) {
        patchers.remove(patcher);
    }

    public static @NotNull Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
        return new CachedImageIcon(path, resolve(path, aClass));
    }

    private static @Nullable URL resolve(@NotNull String path, @NotNull Class<?> aClass) {
        ClassLoader original = aClass.getClassLoader();
        for (IconPathPatcher patcher : patchers) {
            String patched = patcher.patchPath(path, original);
            if (patched != null) {
                ClassLoader loader = patcher.getContextClassLoader(path, original);
                if (loader == null) {
                    loader = original != null ? original : ClassLoader.getSystemClassLoader();
                }
                return loader.getResource(patched.startsWith("/") ? patched.substring(1) : patched);
            }
        }
        if (path.startsWith("file:")) {
            try {
                URI uri = new URI(path);
                return new File(uri).exists() ? uri.toURL() : null;
            } catch (Exception e) {
                return null;
            }
        }
        return aClass.getResource(path);
    }
}
