/* Stand-in for the IntelliJ Platform API: IdeaPluginDescriptor (not the platform's code). */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
    PluginId getPluginId();

    String getName();
}
