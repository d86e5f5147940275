/* Stand-in for the IntelliJ Platform API: ProblemsProvider (not the platform's code). */
package com.intellij.analysis.problemsView;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface ProblemsProvider {

    @NotNull Project getProject();
}
