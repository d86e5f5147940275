/* Stand-in for the IntelliJ Platform API: Separator (not the platform's code). */
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public class Separator extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
