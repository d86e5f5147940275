/* Stand-in for the IntelliJ Platform API: ToolWindowManagerListener (not the platform's code). */
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.Topic;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ToolWindowManagerListener {

    Topic<ToolWindowManagerListener> TOPIC = Topic.create("tool window events", ToolWindowManagerListener.class);

    default void toolWindowsRegistered(@NotNull List<String> ids, @NotNull ToolWindowManager toolWindowManager) {
    }

    default void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
    }

    default void stateChanged(@NotNull ToolWindowManager toolWindowManager, @NotNull ToolWindowManagerEventType changeType) {
    }

    default void toolWindowShown(@NotNull ToolWindow toolWindow) {
    }

    /**
     * Only four event types are named here; the platform's enum has many more.
     */
    enum ToolWindowManagerEventType {
        ActivateToolWindow, HideToolWindow, ShowToolWindow, SetLayout
    }
}
