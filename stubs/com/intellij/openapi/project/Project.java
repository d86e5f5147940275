/* Stand-in for the IntelliJ Platform API: Project (not the platform's code). */
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project {

    @NotNull String getName();

    @Nullable String getBasePath();

    boolean isDisposed();

    boolean isInitialized();

    boolean isOpen();

    @NotNull MessageBus getMessageBus();
}
