/* Stand-in for the IntelliJ Platform API: ToolWindow (not the platform's code). */
package com.intellij.openapi.wm;

import org.jetbrains.annotations.NotNull;

public interface ToolWindow {

    @NotNull String getId();

    @NotNull String getTitle();

    void setTitle(@NotNull String title);

    @NotNull String getStripeTitle();

    void setStripeTitle(@NotNull String title);

    /** HOST: shows the tool window; publishes toolWindowShown and stateChanged on the project bus. */
    void show();
}
