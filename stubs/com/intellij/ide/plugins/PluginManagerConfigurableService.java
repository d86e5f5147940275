/* Stand-in for the IntelliJ Platform API: PluginManagerConfigurableService (not the platform's code). */
package com.intellij.ide.plugins;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows "the plugin manager": a message listing the loaded plug-ins. */
public final class PluginManagerConfigurableService {
    private static final PluginManagerConfigurableService INSTANCE = new PluginManagerConfigurableService();

    private PluginManagerConfigurableService() {
    }

    public static @NotNull PluginManagerConfigurableService getInstance() {
        return INSTANCE;
    }

    public void showPluginConfigurableAndEnable(@Nullable Project project, String @NotNull ... pluginIds) {
        StringBuilder message = new StringBuilder("Installed plugins:");
        for (IdeaPluginDescriptor descriptor : PluginManager.getLoadedPlugins()) {
            message.append("\n- ").append(descriptor.getName());
        }
        Messages.showInfoMessage(project, message.toString(), "Plugins");
    }
}
