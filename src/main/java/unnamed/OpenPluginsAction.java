/*
 * Adds a menu action that opens the plugin manager by running the platform action registered as
 * "WelcomeScreen.Plugins". If that attempt throws, it opens the plugin settings page instead. Two
 * settings flags decide visibility, and a click does nothing unless LicenseChecker.isLicensed()
 * returns true.
 */
package unnamed;

import com.intellij.ide.plugins.PluginManagerConfigurableService;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class OpenPluginsAction extends AnAction implements DumbAware {
    @NonNls private static final Logger log = Logger.getInstance(OpenPluginsAction.class);

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
        // BGT lets the platform call update on a background thread, which is where the settings
        // lookup runs.
        return ActionUpdateThread.BGT;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        // Only visibility is set here, and the action shows only when both the all-features flag
        // and the plugins-menu flag are true.
        e.getPresentation().setVisible(settings.getEnableAllFeatures() && settings.getShowPluginsToolsMenu());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        try {
            ActionManager actionManager = ActionManager.getInstance();
            AnAction welcomeScreenPlugins = actionManager.getAction("WelcomeScreen.Plugins");
            // If no action is registered under that id, the click does nothing and the fallback
            // below is not reached.
            if (welcomeScreenPlugins != null) {
                actionManager.tryToExecute(welcomeScreenPlugins, e.getInputEvent(), e.getDataContext().getData(PlatformDataKeys.CONTEXT_COMPONENT), e.getPlace(), true);
            }
        } catch (Exception ex) {
            if (log.isDebugEnabled()) {
                log.warnWithDebug(ex);
            }
            // The exception is logged only when debug logging is on, and the plugin settings page
            // is then opened directly.
            PluginManagerConfigurableService instance = PluginManagerConfigurableService.getInstance();
            instance.showPluginConfigurableAndEnable(null);
        }
    }

}
