/*
 * When the IDE frame is created, this starts a background task that looks for projects under
 * trusted paths, but only if both the master switch and the work-folders setting are enabled.
 */
package unnamed;

import com.intellij.ide.AppLifecycleListener;

import java.util.List;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;

public class TrustedLocationsExplorer implements AppLifecycleListener {

    @Override
    public void appFrameCreated(@NotNull List<String> commandLineArgs) {
        if (SettingsIDEService.getInstance().getEnableAllFeatures()
              && SettingsIDEService.getInstance().getEnableWorkFolders()) {
            IdeTools.runInBackgroundThread("Find projects in trusted paths", true, () -> TrustedPathsFinder.refreshProjects());
        }
    }


}
