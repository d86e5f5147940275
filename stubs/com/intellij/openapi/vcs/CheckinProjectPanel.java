/* Stand-in for the IntelliJ Platform API: CheckinProjectPanel (not the platform's code). */
package com.intellij.openapi.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** The commit being prepared: its project and the changes selected for it. */
public interface CheckinProjectPanel {
    @NotNull Project getProject();

    @NotNull Collection<Change> getSelectedChanges();
}
