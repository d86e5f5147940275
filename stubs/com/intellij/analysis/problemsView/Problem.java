/* Stand-in for the IntelliJ Platform API: Problem (not the platform's code). */
package com.intellij.analysis.problemsView;

import org.jetbrains.annotations.NotNull;

public interface Problem {

    @NotNull ProblemsProvider getProvider();
}
