/* Stand-in for the IntelliJ Platform API: PluginManager (not the platform's code). */
package com.intellij.ide.plugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class PluginManager {
    private static final List<IdeaPluginDescriptor> loadedPlugins = new CopyOnWriteArrayList<>();

    private PluginManager() {
    }

    public static @NotNull List<IdeaPluginDescriptor> getLoadedPlugins() {
        return List.copyOf(loadedPlugins);
    }

    /** Host side: makes a plug-in known as loaded. */
    public static void addLoadedPlugin(@NotNull IdeaPluginDescriptor descriptor) {
        loadedPlugins.add(descriptor);
    }
}
