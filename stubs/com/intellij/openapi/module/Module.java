/* Stand-in for the IntelliJ Platform API: Module (not the platform's code). */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface Module {

    @NotNull String getName();

    @NotNull Project getProject();

    boolean isLoaded();
}
