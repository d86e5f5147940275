/* Stand-in for the IntelliJ Platform API: AnAction (not the platform's code). */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.DumbAware;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of all actions: the constructors fill a template presentation, which
 * AnActionEvent.createFromAnAction clones for each event; subclasses must supply actionPerformed.
 */
public abstract class AnAction {
    public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

    private final Presentation templatePresentation = new Presentation();

    public AnAction() {
    }

    public AnAction(@Nullable String text) {
        templatePresentation.setText(text);
    }

    public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    public final @NotNull Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public void update(@NotNull AnActionEvent e) {
    }

    public abstract void actionPerformed(@NotNull AnActionEvent e);

    public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    public boolean isDumbAware() {
        return this instanceof DumbAware;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + templatePresentation.getText() + ")";
    }
}
