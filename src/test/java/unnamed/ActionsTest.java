/*
 * Tests the plugin's action entries. Each one is looked up by its id under the ExtraIdeTweaks
 * prefix, updated with an event built for a project and selected files, and checked through its
 * presentation before actionPerformed is called. The cases cover opening a selection with a
 * configured program, the properties entry, the system application entry that depends on the IDE
 * version, opening a folder as a project, the plugins entry and restoring window layouts. tearDown
 * clears the system properties that single tests set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ex.ToolWindowManagerEx;
import com.intellij.toolWindow.ToolWindowDefaultLayoutManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionsTest {

    /**
     * A fresh folder for each test, holding the written files, the script and the folders under
     * test.
     */
    @TempDir
    Path dir;
    private SettingsIDEService settings;

    @BeforeEach
    void setUp() {
        settings = Ide.start(true);
    }

    @AfterEach
    void tearDown() {
        // Each property is set by only one test. Clearing them keeps them from carrying over into
        // later tests.
        System.clearProperty("idea.stub.version");
        System.clearProperty("extra-plugins.beta");
    }

    private static AnAction action(String id) {
        return ActionManager.getInstance().getAction("ExtraIdeTweaks." + id);
    }

    /**
     * Runs update first, because the assertions and actionPerformed read the presentation that
     * update sets.
     */
    private static AnActionEvent update(AnAction action, Project project, VirtualFile... files) {
        AnActionEvent event = Ide.event(action, project, files);
        action.update(event);
        return event;
    }

    @Test
    void openWithProgramRunsItOnTheSelection() throws Exception {
        Path out = dir.resolve("out.txt");
        // A shell script that writes its first argument to out.txt, so the file records the path
        // the action passed.
        Path program = Files.writeString(dir.resolve("program.sh"), "#!/bin/sh\necho \"$1\" > " + out + "\n");
        program.toFile().setExecutable(true);
        settings.setEnableOpenFilesWithAction2(true);
        settings.setOpenFilesWithAction2Label("Open in my tool");
        settings.setOpenFilesWithAction2ProgramPath(program.toString());
        VirtualFile selected = Ide.file(program);
        // No project is passed; the selected file is enough for the action.
        AnActionEvent event = update(action("OpenFilesWithAction2"), null, selected);
        assertTrue(event.getPresentation().isVisible());
        assertEquals("Open in my tool", event.getPresentation().getText());
        action("OpenFilesWithAction2").actionPerformed(event);
        // The script runs as a separate process, so the test polls for out.txt up to 50 × 100 ms =
        // 5 s. It then waits another 100 ms to let the write finish.
        for (int i = 0; i < 50 && !Files.exists(out); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(100);
        // echo adds the newline after the path.
        assertEquals(program + "\n", Files.readString(out));
        // Only the second program entry was enabled, so the first one stays hidden on the same
        // selection.
        assertFalse(update(action("OpenFilesWithAction1"), null, selected).getPresentation().isVisible());
    }

    @Test
    void propertiesShowLocationSizeDatesAndFolderCounts() throws Exception {
        settings.setEnableFileFolderProperties(true);
        // hello is 5 bytes. sub/b.txt adds 1 byte, which makes the folder total 6 B.
        Path file = Files.writeString(dir.resolve("a.txt"), "hello");
        Files.writeString(Files.createDirectories(dir.resolve("sub")).resolve("b.txt"), "x");
        AnAction properties = action("FilePropertiesAction");
        AnActionEvent onFile = update(properties, null, Ide.file(file));
        assertTrue(onFile.getPresentation().isVisible());
        String printed = Ide.console("", () -> properties.actionPerformed(onFile));
        assertTrue(printed.contains("Location: " + file) && printed.contains("Size: 5 B")
                && printed.contains("Created: ") && printed.contains("Modified: "), printed);
        printed = Ide.console("", () -> properties.actionPerformed(update(properties, null, Ide.file(dir))));
        // The counts are recursive: a.txt and sub/b.txt make 2 files, and sub is 1 folder.
        assertTrue(printed.contains("Contains: 2 files, 1 folders") && printed.contains("Size: 6 B"), printed);
        // With two items selected, the properties entry is hidden.
        assertFalse(update(properties, null, Ide.file(file), Ide.file(dir)).getPresentation().isVisible());
    }

    @Test
    void systemApplicationEntryShowsBefore2024Only() {
        VirtualFile file = Ide.file(dir);
        // Hidden under the default version, and visible once idea.stub.version is 2023.3.
        assertFalse(update(action("OpenFilesWithDefaultAction"), null, file).getPresentation().isVisible());
        System.setProperty("idea.stub.version", "2023.3");
        assertTrue(update(action("OpenFilesWithDefaultAction"), null, file).getPresentation().isVisible());
    }

    @Test
    void folderOpensAsProject() {
        settings.setEnableOpenAsProjectAction(true);
        VirtualFile folder = Ide.file(Ide.mkdirs(dir.resolve("other")).toPath());
        AnActionEvent event = update(action("OpenFolderAsProjectAction"), null, folder);
        assertTrue(event.getPresentation().isVisible());
        action("OpenFolderAsProjectAction").actionPerformed(event);
        // After actionPerformed, the opened folder is the first entry in the open projects.
        assertEquals(folder.getPath(), ProjectManager.getInstance().getOpenProjects()[0].getBasePath());
    }

    @Test
    void pluginsEntryRunsThePlatformPluginManager() {
        List<String> ran = new ArrayList<>();
        ActionManager actionManager = ActionManager.getInstance();
        // Swaps the platform action for a stub that records the event place. The finally block
        // puts the real one back for other tests.
        AnAction platformAction = actionManager.getAction("WelcomeScreen.Plugins");
        actionManager.unregisterAction("WelcomeScreen.Plugins");
        actionManager.registerAction("WelcomeScreen.Plugins", new AnAction() {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                ran.add(e.getPlace());
            }
        });
        try {
            // Stays hidden until the plugins tools menu setting is turned on.
            assertFalse(update(action("OpenPluginsAction"), null).getPresentation().isVisible());
            settings.setShowPluginsToolsMenu(true);
            AnActionEvent event = update(action("OpenPluginsAction"), null);
            assertTrue(event.getPresentation().isVisible());
            action("OpenPluginsAction").actionPerformed(event);
            // The stub ran exactly once, called from the ProjectViewPopup place.
            assertEquals(List.of("ProjectViewPopup"), ran);
        } finally {
            actionManager.unregisterAction("WelcomeScreen.Plugins");
            actionManager.registerAction("WelcomeScreen.Plugins", platformAction);
        }
    }

    @Test
    void windowLayoutsAreRestored() {
        // A folder named ij-app; restoring the layout on it applies the layout named gradle.
        Project project = Ide.open(Ide.mkdirs(dir.resolve("ij-app")).toPath());
        AnAction restore = action("RestoreWindowsLayoutAction");
        // Stays hidden until the extra-plugins.beta property is true.
        assertFalse(update(restore, project).getPresentation().isVisible());
        System.setProperty("extra-plugins.beta", "true");
        AnActionEvent event = update(restore, project);
        assertTrue(event.getPresentation().isEnabled());
        restore.actionPerformed(event);
        assertEquals("gradle", ToolWindowManagerEx.getInstanceEx(project).getLayout().getName());

        // Once an active layout name is set, restoreDefaultLayout applies that layout instead,
        // here Custom.
        ToolWindowDefaultLayoutManager.getInstance().setActiveLayoutName("Custom");
        IdeTools.restoreDefaultLayout(project);
        assertEquals("Custom", ToolWindowManagerEx.getInstanceEx(project).getLayout().getName());
    }
}
