/* Stand-in for the IntelliJ Platform API: DefaultActionGroup (not the platform's code). */
package com.intellij.openapi.actionSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A group holding the actions added to it, in order. */
public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> children = new CopyOnWriteArrayList<>();

    public DefaultActionGroup() {
    }

    public DefaultActionGroup(@Nullable String name, boolean popup) {
        super(name, popup);
    }

    public void add(@NotNull AnAction action) {
        children.add(action);
    }

    @Override
    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        return children.toArray(EMPTY_ARRAY);
    }

    public int getChildrenCount() {
        return children.size();
    }
}
