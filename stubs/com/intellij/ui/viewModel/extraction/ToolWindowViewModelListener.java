/* Stand-in for the IntelliJ Platform API: ToolWindowViewModelListener (not the platform's code). */
package com.intellij.ui.viewModel.extraction;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ToolWindowViewModelListener {

    Topic<ToolWindowViewModelListener> TOPIC = Topic.create("tool window view model", ToolWindowViewModelListener.class);

    default void toolWindowsChanged() {
    }

    default void toolWindowChanged(@NotNull String toolWindowId) {
    }
}
