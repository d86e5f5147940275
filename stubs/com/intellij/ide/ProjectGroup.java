/* Stand-in for the IntelliJ Platform API: ProjectGroup (not the platform's code). */
package com.intellij.ide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** A named group of recent project paths. */
public class ProjectGroup {

    private final String name;
    private final List<String> projects = new CopyOnWriteArrayList<>();

    public ProjectGroup(@NotNull String name) {
        this.name = name;
    }

    public @NotNull String getName() {
        return name;
    }

    /** A copy of the project paths. */
    public @NotNull List<String> getProjects() {
        return new ArrayList<>(projects);
    }

    public void addProject(@NotNull String path) {
        projects.add(path);
    }
}
