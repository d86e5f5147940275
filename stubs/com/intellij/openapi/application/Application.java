/* Stand-in for the IntelliJ Platform API: Application (not the platform's code). */
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

public interface Application {

    /** The one instance of the service class, created on first use by its no-arg constructor. */
    <T> T getService(@NotNull Class<T> serviceClass);

    /** Runs the runnable later on the Swing event thread. */
    void invokeLater(@NotNull Runnable runnable);

    void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state);

    /** Runs the runnable on the Swing event thread and waits for it. */
    void invokeAndWait(@NotNull Runnable runnable);

    @NotNull Future<?> executeOnPooledThread(@NotNull Runnable action);

    void runReadAction(@NotNull Runnable action);

    void runWriteAction(@NotNull Runnable action);

    boolean isDispatchThread();

    @NotNull MessageBus getMessageBus();
}
