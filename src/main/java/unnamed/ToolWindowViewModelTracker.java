/*
 * Implements the tool window view model listener, but both callbacks do nothing, so events are
 * ignored.
 */
package unnamed;

import com.intellij.ui.viewModel.extraction.ToolWindowViewModelListener;

import org.jetbrains.annotations.NotNull;

public class ToolWindowViewModelTracker implements ToolWindowViewModelListener {
    @Override
    public void toolWindowsChanged() {
    }

    @Override
    public void toolWindowChanged(@NotNull final String toolWindowId) {
    }
}
