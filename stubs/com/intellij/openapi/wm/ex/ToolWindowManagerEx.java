/* Stand-in for the IntelliJ Platform API: ToolWindowManagerEx (not the platform's code). */
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.impl.DesktopLayout;
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public abstract class ToolWindowManagerEx extends ToolWindowManager {

    private static final Map<Project, ToolWindowManagerEx> INSTANCES = new ConcurrentHashMap<>();

    /** The same per-project instance as ToolWindowManager.getInstance(project). */
    public static @NotNull ToolWindowManagerEx getInstanceEx(@NotNull Project project) {
        // Instances sit in a static map that is never cleared, unlike the platform, which gets the
        // manager as a project service.
        return INSTANCES.computeIfAbsent(project, ToolWindowManagerImpl::new);
    }

    public abstract void setLayout(@NotNull DesktopLayout layout);

    public abstract @NotNull DesktopLayout getLayout();
}
