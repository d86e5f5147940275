/* Stand-in for the IntelliJ Platform API: ModuleRootListener (not the platform's code). */
package com.intellij.openapi.roots;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ModuleRootListener {

    Topic<ModuleRootListener> TOPIC = Topic.create("module roots changes", ModuleRootListener.class);

    default void beforeRootsChange(@NotNull ModuleRootEvent event) {
    }

    default void rootsChanged(@NotNull ModuleRootEvent event) {
    }
}
