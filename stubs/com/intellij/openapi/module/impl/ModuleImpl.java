/* Stand-in for the IntelliJ Platform API: ModuleImpl (not the platform's code). */
package com.intellij.openapi.module.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** A module with one content root folder. */
public class ModuleImpl implements Module {

    private final String name;
    private final Project project;
    private final String contentRootPath;

    public ModuleImpl(@NotNull String name, @NotNull Project project, @NotNull String contentRootPath) {
        this.name = name;
        this.project = project;
        this.contentRootPath = contentRootPath;
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public @NotNull Project getProject() {
        return project;
    }

    @Override
    public boolean isLoaded() {
        return !project.isDisposed();
    }

    /** The absolute path of the content root, with '/' separators. */
    public @NotNull String getContentRootPath() {
        return contentRootPath;
    }

    @Override
    public String toString() {
        return "Module '" + name + "'";
    }
}
