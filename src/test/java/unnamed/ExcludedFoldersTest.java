/*
 * Checks that configured folder names become exclude folders in a module's content entry. This
 * must happen when a project opens, on a roots change, when a module is added and when one is
 * attached. It must stop once the feature is switched off. The test changes the settings between
 * steps and waits on the event thread where the update runs later; the attach step is checked
 * without waiting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.platform.ModuleAttachListener;

import java.nio.file.Path;
import java.util.List;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcludedFoldersTest {

    @TempDir
    Path dir;

    private static List<String> excluded(Module module) {
        return ModuleRootManager.getInstance(module).getContentEntries()[0].getExcludeFolderUrls();
    }

    @Test
    void configuredFoldersAreExcludedAtStartOnRootChangesAndForNewModules() throws Exception {
        SettingsIDEService settings = Ide.start(false);
        settings.setEnableExcludedFolders(true);
        settings.setExcludedFolders(List.of("build"));
        Project project = Ide.open(dir);
        Module module = ModuleManager.getInstance(project).getModules()[0];
        // Opening the project already excludes dir/build, even though that folder was never
        // created.
        assertEquals(List.of("file://" + dir + "/build"), excluded(module));

        settings.setExcludedFolders(List.of("build", "out"));
        // Publishing rootsChanged by hand starts a new exclusion pass without touching any roots;
        // the result keeps the list order, build then out.
        project.getMessageBus().syncPublisher(ModuleRootListener.TOPIC).rootsChanged(new ModuleRootEvent(project));
        Ide.edt();
        assertEquals(List.of("file://" + dir + "/build", "file://" + dir + "/out"), excluded(module));

        Ide.mkdirs(dir.resolve("sub"));
        Module added = ModuleManager.getInstance(project).newModule(dir.resolve("sub/sub.iml").toString(), "JAVA_MODULE");
        Ide.edt();
        // The module created under sub gets the names relative to its own folder, so "out" becomes
        // sub/out.
        assertTrue(excluded(added).contains("file://" + dir + "/sub/out"), excluded(added).toString());

        settings.setExcludedFolders(List.of("dist"));
        // An attach applies the current list straight away, which is why sub/dist is checked here
        // with no event-thread wait.
        project.getMessageBus().syncPublisher(ModuleAttachListener.TOPIC).afterAttach(added, null, dir.resolve("sub/sub.iml"), List.of());
        assertTrue(excluded(added).contains("file://" + dir + "/sub/dist"), excluded(added).toString());

        // A module with nothing new doesn't end the pass: the later module gets its folders back.
        Ide.edt();
        settings.setExcludedFolders(List.of("build", "out"));
        // Removing every exclude of the added module is itself a roots change; the pass it starts
        // must restore exactly sub/build and sub/out, in that order.
        ModuleRootModificationUtil.updateExcludedFolders(added, Ide.file(dir.resolve("sub")), excluded(added), List.of());
        Ide.edt();
        assertEquals(List.of("file://" + dir + "/sub/build", "file://" + dir + "/sub/out"), excluded(added));

        settings.setEnableExcludedFolders(false);
        settings.setExcludedFolders(List.of("tmp"));
        project.getMessageBus().syncPublisher(ModuleRootListener.TOPIC).rootsChanged(new ModuleRootEvent(project));
        Ide.edt();
        // With the switch off, a roots change adds nothing, so the newly configured tmp never
        // appears.
        assertFalse(excluded(module).contains("file://" + dir + "/tmp"));
    }
}
