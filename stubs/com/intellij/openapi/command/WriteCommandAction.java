/* Stand-in for the IntelliJ Platform API: WriteCommandAction (not the platform's code). */
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WriteCommandAction {

    private WriteCommandAction() {
    }

    /** Runs the command at once on the calling thread. */
    public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable command) {
        command.run();
    }
}
