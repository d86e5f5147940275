/* Stand-in for the IntelliJ Platform API: AnActionEvent (not the platform's code). */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One update or invocation of an action: where it happened, its data and its own presentation. */
public class AnActionEvent {
    /**
     * Each event gets a clone of the action's template presentation, so changes made during update
     * stay with that event; getData and getProject read the data context.
     */
    private final InputEvent inputEvent;
    private final String place;
    private final DataContext dataContext;
    private final Presentation presentation;

    private AnActionEvent(@Nullable InputEvent inputEvent, @NotNull String place,
                          @NotNull DataContext dataContext, @NotNull Presentation presentation) {
        this.inputEvent = inputEvent;
        this.place = place;
        this.dataContext = dataContext;
        this.presentation = presentation;
    }

    public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @Nullable InputEvent event,
                                                            @NotNull String place, @NotNull DataContext dataContext) {
        return new AnActionEvent(event, place, dataContext, action.getTemplatePresentation().clone());
    }

    public @NotNull Presentation getPresentation() {
        return presentation;
    }

    public <T> @Nullable T getData(@NotNull DataKey<T> key) {
        return dataContext.getData(key);
    }

    public @Nullable Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public @NotNull DataContext getDataContext() {
        return dataContext;
    }

    public @Nullable InputEvent getInputEvent() {
        return inputEvent;
    }

    public @NotNull String getPlace() {
        return place;
    }
}
