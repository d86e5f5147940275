/* Stand-in for the IntelliJ Platform API: ToolWindowManagerImpl (not the platform's code). */
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ex.ToolWindowManagerEx;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.toolWindow.ToolWindowDefaultLayoutManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The tool windows and the layout of one project. */
public class ToolWindowManagerImpl extends ToolWindowManagerEx {

    private final Project project;
    private final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();
    private volatile DesktopLayout layout = ToolWindowDefaultLayoutManager.getInstance().getLayoutCopy();

    public ToolWindowManagerImpl(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public @Nullable ToolWindow getToolWindow(@NotNull String id) {
        return toolWindows.get(id);
    }

    @Override
    public @NotNull String @NotNull [] getToolWindowIds() {
        return toolWindows.keySet().stream().sorted().toArray(String[]::new);
    }

    @Override
    public @NotNull ToolWindow registerToolWindow(@NotNull String id) {
        // A second registration of an id returns the existing window, unlike the platform, which
        // throws IllegalArgumentException for an id already registered.
        ToolWindow existing = toolWindows.get(id);
        if (existing != null) {
            return existing;
        }
        ToolWindow toolWindow = new SimpleToolWindow(id);
        toolWindows.put(id, toolWindow);
        listeners().toolWindowsRegistered(List.of(id), this);
        return toolWindow;
    }

    @Override
    public void setLayout(@NotNull DesktopLayout layout) {
        this.layout = layout;
    }

    @Override
    public @NotNull DesktopLayout getLayout() {
        return layout;
    }

    private ToolWindowManagerListener listeners() {
        return project.getMessageBus().syncPublisher(ToolWindowManagerListener.TOPIC);
    }

    private final class SimpleToolWindow implements ToolWindow {

        private final String id;
        private volatile String title;
        private volatile String stripeTitle;

        SimpleToolWindow(String id) {
            this.id = id;
            this.title = id;
            this.stripeTitle = id;
        }

        @Override
        public @NotNull String getId() {
            return id;
        }

        @Override
        public @NotNull String getTitle() {
            return title;
        }

        @Override
        public void setTitle(@NotNull String title) {
            this.title = title;
        }

        @Override
        public @NotNull String getStripeTitle() {
            return stripeTitle;
        }

        @Override
        public void setStripeTitle(@NotNull String title) {
            this.stripeTitle = title;
        }

        @Override
        public void show() {
            listeners().toolWindowShown(this);
            listeners().stateChanged(ToolWindowManagerImpl.this);
        }
    }
}
