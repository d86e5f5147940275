/* Stand-in for the IntelliJ Platform API: ActionGroup (not the platform's code). */
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionGroup extends AnAction {
    private final boolean popup;

    public ActionGroup() {
        this.popup = false;
    }

    public ActionGroup(@Nullable String name, boolean popup) {
        super(name);
        this.popup = popup;
    }

    public abstract AnAction @NotNull [] getChildren(@Nullable AnActionEvent e);

    /** True when the group shows as a submenu. */
    public boolean isPopup() {
        return popup;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
