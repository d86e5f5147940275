/*
 * Runs once per opened project. It refreshes the project view, logs paths when debug is enabled,
 * and then, only if all features are enabled, schedules the optional workarounds, tool window
 * overrides and GC jobs. It also registers a file-open listener that depends on the IDE version
 * and applies folder exclusion. execute is the entry point and only delegates to runStartup.
 */
package unnamed;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ProjectStartupActivity implements ProjectActivity {

    @NonNls
    private static final Logger log = Logger.getInstance(ProjectStartupActivity.class);

    public @Nullable CompletableFuture<?> runStartup(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        ProjectViewRefresher.refresh(project, JBColor.GRAY);
        ProjectViewRefresher.refresh(project);

        // The guard avoids building the long debug string when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("\n==================== Debug Start ====================\n"
                    + "Project:"
                    + "\n- Name: " + project.getName()
                    + "\n- Path: " + project.getBasePath()
                    + "\nPathManager:"
                    + "\n- BundledRuntimePath: " + PathManager.getBundledRuntimePath()
                    + "\n- ConfigPath: " + PathManager.getConfigPath()
                    + "\n- HomePath: " + PathManager.getHomePath()
                    + "\n- LogPath: " + PathManager.getLogPath()
                    + "\n- TempPath: " + PathManager.getTempPath()
                    + "\n- PluginTempPath: " + PathManager.getPluginTempPath()
                    + "\n==================== Debug End ====================");
        }
        LicenseChecker.isLicensed();
        final SettingsIDEService settings = SettingsIDEService.getInstance();

        // Returning null here skips all scheduling, listener registration and folder exclusion.
        if (!settings.getEnableAllFeatures()) {
            return null;
        }

        if (settings.getEnableIDEA341174Workaround()) {
            // The delay comes from the settings and is in seconds. The check runs on a pooled
            // thread, not the caller's.
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                VersionControlWorkaround.checkVersionControlWorkaround(project);
            }, settings.getIdeaA341174WorkaroundDelayInSec(), TimeUnit.SECONDS);
        }

        if (settings.getEnableToolwindowsOverrides()) {
            // The list is read now, so the scheduled job applies the overrides as they were at
            // startup.
            List<String> overrides = settings.getToolwindowsOverrides();
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                ToolWindowOverrides.applyOverrides(overrides);
            }, settings.getToolwindowsOverridesDelayInSec(), TimeUnit.SECONDS);
        }

        if (settings.getEnableScheduleGC()) {
            GCTools.scheduleGc(settings.getScheduleGCDelay(), settings.getScheduleGCTimeUnit());
        }
        if (settings.getEnableScheduleGCOtherVMs()) {
            GCTools.scheduleGcOnVms(settings.getScheduleGCOtherVMsDelay(), settings.getScheduleGCOtherVMsDelay(),
                    settings.getScheduleGCOtherVMsTimeUnit(), settings.getScheduleGCOtherVMsRegexesAsPatterns());
        }

        // Exactly one of the two listener variants is registered per project, chosen by IDE
        // version.
        if (IdeTools.isIdeVersionAfter2024_1()) {
            PreventFileOpenListener.register(project);
        } else {
            PreventFileOpenListenerBefore242.register(project);
        }

        IdeTools.excludeFolder(this.getClass().getName(), project);
        // This completed future signals that the startup work finished. The scheduled tasks
        // continue on their own.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public @Nullable Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        return runStartup(project, continuation);
    }
}
