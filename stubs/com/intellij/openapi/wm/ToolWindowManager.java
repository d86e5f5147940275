/* Stand-in for the IntelliJ Platform API: ToolWindowManager (not the platform's code). */
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowManagerEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The tool windows of one project. */
public abstract class ToolWindowManager {

    public static @NotNull ToolWindowManager getInstance(@NotNull Project project) {
        return ToolWindowManagerEx.getInstanceEx(project);
    }

    public abstract @Nullable ToolWindow getToolWindow(@NotNull String id);

    public abstract @NotNull String @NotNull [] getToolWindowIds();

    /** HOST: adds a tool window titled as its id, then publishes toolWindowsRegistered on the project bus. */
    public abstract @NotNull ToolWindow registerToolWindow(@NotNull String id);
}
