/*
 * Checks two ways in which tool window titles are changed. With the workaround on and a 1 s delay,
 * a Version Control window becomes Git in a project with a .git folder and keeps its title in one
 * without. With overrides on, Name=Title entries rename a window when it is registered and again
 * when it is shown, until the feature is switched off.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ide.impl.TrustedPathsSettings;

import java.nio.file.Path;
import java.util.List;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolWindowsTest {

    @TempDir
    Path dir;

    @Test
    void versionControlBecomesGitWhereTheProjectHasGit() throws Exception {
        SettingsIDEService settings = Ide.start(true);
        settings.setEnableIDEA341174Workaround(true);
        settings.setIdeaA341174WorkaroundDelayInSec(1);
        TrustedPathsSettings.getInstance().addTrustedPath(dir.toString());
        Ide.mkdirs(dir.resolve("withGit/.git"));
        ToolWindow git = ToolWindowManager.getInstance(Ide.open(dir.resolve("withGit"))).registerToolWindow("Version Control");
        ToolWindow plain = ToolWindowManager.getInstance(Ide.open(Ide.mkdirs(dir.resolve("plain")).toPath())).registerToolWindow("Version Control");
        // 1.5 s is longer than the 1 s delay configured above.
        Thread.sleep(1500);
        Ide.edt();
        assertEquals(List.of("Git", "Git"), List.of(git.getTitle(), git.getStripeTitle()));
        assertEquals(List.of("Version Control", "Version Control"), List.of(plain.getTitle(), plain.getStripeTitle()));
    }

    @Test
    void overridesRenameToolWindowsWhenTheyChange() {
        SettingsIDEService settings = Ide.start(false);
        settings.setEnableToolwindowsOverrides(true);
        // The entry broken has no = and must be skipped without stopping the valid Project=Files
        // entry.
        settings.setToolwindowsOverrides(List.of("Project=Files", "broken"));
        Project project = Ide.open(dir);
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).registerToolWindow("Project");
        Ide.edt();
        assertEquals(List.of("Files", "Files"), List.of(toolWindow.getTitle(), toolWindow.getStripeTitle()));
        // Spaces around = are tolerated: Project = Tree still renames Project, and the change
        // takes effect on the next show.
        settings.setToolwindowsOverrides(List.of("Project = Tree"));
        toolWindow.show();
        Ide.edt();
        assertEquals("Tree", toolWindow.getTitle());

        settings.setEnableToolwindowsOverrides(false);
        settings.setToolwindowsOverrides(List.of("Project=SwitchedOff"));
        // With the feature off the new entry is ignored and the window keeps Tree.
        toolWindow.show();
        Ide.edt();
        assertEquals("Tree", toolWindow.getTitle());
    }
}
