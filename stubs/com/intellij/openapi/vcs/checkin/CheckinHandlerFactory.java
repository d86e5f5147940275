/* Stand-in for the IntelliJ Platform API: CheckinHandlerFactory (not the platform's code). */
package com.intellij.openapi.vcs.checkin;

import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.changes.CommitContext;

import org.jetbrains.annotations.NotNull;

public abstract class CheckinHandlerFactory {
    public abstract @NotNull CheckinHandler createHandler(@NotNull CheckinProjectPanel panel, @NotNull CommitContext commitContext);
}
