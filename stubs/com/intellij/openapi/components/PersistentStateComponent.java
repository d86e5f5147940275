/* Stand-in for the IntelliJ Platform API: PersistentStateComponent (not the platform's code). */
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A component whose state the IDE saves and loads (the stand-in keeps it in memory only). */
public interface PersistentStateComponent<T> {

    @Nullable T getState();

    void loadState(@NotNull T state);
}
