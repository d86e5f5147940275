/* Stand-in for the IntelliJ Platform API: ToolWindowDefaultLayoutManager (not the platform's code). */
package com.intellij.toolWindow;

import com.intellij.openapi.wm.impl.DesktopLayout;

import org.jetbrains.annotations.NotNull;

/** Knows the name of the active default layout. */
public class ToolWindowDefaultLayoutManager {

    private static final ToolWindowDefaultLayoutManager INSTANCE = new ToolWindowDefaultLayoutManager();

    private volatile String activeLayoutName = "Custom";

    private ToolWindowDefaultLayoutManager() {
    }

    public static @NotNull ToolWindowDefaultLayoutManager getInstance() {
        return INSTANCE;
    }

    public @NotNull String getActiveLayoutName() {
        return activeLayoutName;
    }

    public void setActiveLayoutName(@NotNull String name) {
        activeLayoutName = name;
    }

    /** A new layout named as the active one. */
    public @NotNull DesktopLayout getLayoutCopy() {
        return new DesktopLayout(activeLayoutName);
    }
}
