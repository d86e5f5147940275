/* Stand-in for the IntelliJ Platform API: IconPathPatcher (not the platform's code). */
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lets a plug-in replace icon paths; installed through IconLoader.installPathPatcher. */
public abstract class IconPathPatcher {
    /** The replacement path for this icon path, or null to keep it. */
    public abstract @Nullable String patchPath(@NotNull String path, @Nullable ClassLoader classLoader);

    /** The class loader that loads the replacement path. */
    public @Nullable ClassLoader getContextClassLoader(@NotNull String path, @Nullable ClassLoader originalClassLoader) {
        return originalClassLoader;
    }
}
