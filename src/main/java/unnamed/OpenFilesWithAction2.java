/*
 * Opens the selection with the second program configured in the settings. The label, enabled flag
 * and program path are read from the settings again on each update or click.
 */
package unnamed;

import com.intellij.openapi.actionSystem.AnActionEvent;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;

/**
 * Open file/folder with the second configured program.
 *
 */
public class OpenFilesWithAction2 extends OpenActionBase {

    @Override
    public boolean isDumbAware() {
        return true;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        // The entry is enabled only when both the all-features and the action-2 settings are on.
        showAction(e, settings.getOpenFilesWithAction2Label(), settings.getEnableAllFeatures() && settings.getEnableOpenFilesWithAction2());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        openWithProgram(e, SettingsIDEService.getInstance().getOpenFilesWithAction2ProgramPath());
    }

}
