/*
 * Checks the plugin's registrations in the IDE and one startup hook. The first test looks up seven
 * action ids under the ExtraIdeTweaks prefix, two menu memberships, the first checkin handler
 * factory and the settings configurable. The second publishes the frame-created event with work
 * folders enabled and a trusted location holding one subfolder, then checks what the folder finder
 * reports.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.impl.TrustedPathsSettings;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.vcs.checkin.CheckinHandlersManager;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import dravarel.intellij.extraidetweaks.CommitAlertHandlerFactory;
import dravarel.intellij.extraidetweaks.settings.SettingsForm;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginXmlTest {

    @TempDir
    Path dir;

    @Test
    void everyPartOfPluginXmlIsRegistered() {
        Ide.start(false);
        ActionManager actions = ActionManager.getInstance();
        for (String id : List.of("OpenFilesWithDefaultAction", "OpenFilesWithAction1", "OpenFilesWithAction2",
                "FilePropertiesAction", "OpenFolderAsProjectAction", "OpenPluginsAction", "RestoreWindowsLayoutAction")) {
            // Exact class names are compared, so each id must map to the class of the same name in
            // this package; for example ExtraIdeTweaks.OpenPluginsAction must be an
            // unnamed.OpenPluginsAction, and a subclass or wrapper fails.
            assertEquals("unnamed." + id, actions.getAction("ExtraIdeTweaks." + id).getClass().getName());
        }
        assertTrue(Arrays.asList(((ActionGroup) actions.getAction("FileMenu")).getChildren(null))
                .contains(actions.getAction("ExtraIdeTweaks.WorkFolders")));
        assertTrue(Arrays.asList(((ActionGroup) actions.getAction("ToolsMenu")).getChildren(null))
                .contains(actions.getAction("ExtraIdeTweaks.OpenPluginsAction")));
        // Only index 0 is checked, so the commit alert factory must be registered ahead of any
        // other checkin handler factory.
        assertTrue(CheckinHandlersManager.getInstance().getRegisteredCheckinHandlerFactories().get(0) instanceof CommitAlertHandlerFactory);
        assertNotNull(ShowSettingsUtil.getInstance().findConfigurable(SettingsForm.class));
    }

    @Test
    void frameCreationScansTheTrustedLocations() throws Exception {
        SettingsIDEService settings = Ide.start(true);
        settings.setEnableWorkFolders(true);
        Ide.mkdirs(dir.resolve("work/a"));
        TrustedPathsSettings.getInstance().addTrustedPath(dir.resolve("work").toString());
        ApplicationManager.getApplication().getMessageBus().syncPublisher(AppLifecycleListener.TOPIC).appFrameCreated(List.of());
        // Waits so that b is created well after the event has been handled.
        Thread.sleep(500);
        Ide.mkdirs(dir.resolve("work/b"));
        // b exists on disk by now yet only a is expected, so findFolderProjects with false must
        // answer from the scan made when the frame was created rather than list the folder again.
        assertEquals(List.of("a"), TrustedPathsFinder.findFolderProjects(dir.resolve("work").toFile(), false)
                .stream().map(entry -> entry.getName()).toList());
    }
}
