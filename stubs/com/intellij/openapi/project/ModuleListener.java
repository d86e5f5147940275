/* Stand-in for the IntelliJ Platform API: ModuleListener (not the platform's code). */
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.messages.Topic;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ModuleListener {

    Topic<ModuleListener> TOPIC = Topic.create("modules added or removed", ModuleListener.class);

    default void modulesAdded(@NotNull Project project, @NotNull List<? extends Module> modules) {
    }
}
