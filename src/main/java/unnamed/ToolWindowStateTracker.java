/*
 * Re-applies the configured tool window overrides when tool windows are registered, change state
 * or are shown, but only while all features and the tool window overrides are enabled.
 */
package unnamed;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;

import java.util.List;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;

public class ToolWindowStateTracker implements ToolWindowManagerListener {

    @Override
    public void toolWindowsRegistered(@NotNull List<String> list, @NotNull ToolWindowManager toolWindowManager) {
        // Settings are read fresh on each event, so edits to the override list take effect on the
        // next event without a restart.
        if (SettingsIDEService.getInstance().getEnableAllFeatures() && SettingsIDEService.getInstance().getEnableToolwindowsOverrides()) {
            ToolWindowOverrides.applyOverrides(SettingsIDEService.getInstance().getToolwindowsOverrides());
        }
    }

    @Override
    public void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
        if (SettingsIDEService.getInstance().getEnableAllFeatures() && SettingsIDEService.getInstance().getEnableToolwindowsOverrides()) {
            ToolWindowOverrides.applyOverrides(SettingsIDEService.getInstance().getToolwindowsOverrides());
        }
    }

    /**
     * This variant is left empty, so typed state changes trigger nothing here. Only the
     * one-argument stateChanged re-applies overrides.
     */
    @Override
    public void stateChanged(@NotNull ToolWindowManager toolWindowManager, @NotNull ToolWindowManagerEventType changeType) {
    }

    @Override
    public void toolWindowShown(@NotNull ToolWindow toolWindow) {
        if (SettingsIDEService.getInstance().getEnableAllFeatures() && SettingsIDEService.getInstance().getEnableToolwindowsOverrides()) {
            ToolWindowOverrides.applyOverrides(SettingsIDEService.getInstance().getToolwindowsOverrides());
        }
    }
}
