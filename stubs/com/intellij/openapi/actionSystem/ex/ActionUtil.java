/* Stand-in for the IntelliJ Platform API: ActionUtil (not the platform's code). */
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public final class ActionUtil {
    private ActionUtil() {
    }

    /** Updates the action, then performs it when its presentation is enabled. */
    public static void performActionDumbAwareWithCallbacks(@NotNull AnAction action, @NotNull AnActionEvent e) {
        action.update(e);
        if (e.getPresentation().isEnabled()) {
            action.actionPerformed(e);
        }
    }
}
