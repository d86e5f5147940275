/* Stand-in for the IntelliJ Platform API: ProjectImpl (not the platform's code). */
package com.intellij.openapi.project.impl;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** A project over a folder: named as the folder, with its own message bus. */
public class ProjectImpl implements Project {

    private final String name;
    private final String basePath;
    private final MessageBus messageBus = new MessageBus();
    private volatile boolean open = true;
    private volatile boolean disposed;

    public ProjectImpl(@NotNull File folder) {
        File absolute = folder.getAbsoluteFile().toPath().normalize().toFile();
        this.name = absolute.getName();
        this.basePath = absolute.getPath().replace('\\', '/');
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public @NotNull String getBasePath() {
        return basePath;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean isInitialized() {
        return !disposed;
    }

    @Override
    public boolean isOpen() {
        return open && !disposed;
    }

    @Override
    public @NotNull MessageBus getMessageBus() {
        return messageBus;
    }

    /** Marks the project closed and disposed. */
    public void dispose() {
        open = false;
        disposed = true;
    }

    @Override
    public String toString() {
        return "Project '" + name + "' (" + basePath + ")";
    }
}
