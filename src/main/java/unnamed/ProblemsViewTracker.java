/*
 * Refreshes the project view of the affected project whenever a problem appears, disappears or
 * changes.
 */
package unnamed;

import com.intellij.analysis.problemsView.Problem;
import com.intellij.analysis.problemsView.ProblemsListener;

import org.jetbrains.annotations.NotNull;

public class ProblemsViewTracker implements ProblemsListener {
    @Override
    public void problemAppeared(@NotNull final Problem problem) {
        // The project comes from the problem's provider, so each event refreshes only its own
        // project's view.
        ProjectViewRefresher.refresh(problem.getProvider().getProject());
    }

    @Override
    public void problemDisappeared(@NotNull final Problem problem) {
        ProjectViewRefresher.refresh(problem.getProvider().getProject());
    }

    @Override
    public void problemUpdated(@NotNull final Problem problem) {
        ProjectViewRefresher.refresh(problem.getProvider().getProject());
    }
}
