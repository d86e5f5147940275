/*
 * Checks two action groups built from settings. The favourite projects menu groups entries by
 * label, marks missing paths and offers commands to open, reopen and close. The work folders menu
 * lists the child folders of each trusted path in pages of 20 and picks up changes when rebuilt.
 * Items are clicked through actionPerformed with an event that carries no project. The test then
 * waits on the event thread and compares the base paths of the open projects.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.icons.AllIcons;
import com.intellij.ide.impl.TrustedPathsSettings;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import dravarel.intellij.extraidetweaks.FavoriteProject;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenusTest {

    @TempDir
    Path dir;

    private static List<String> openPaths() {
        // Sorting makes the comparison independent of the order in which projects were opened.
        return Arrays.stream(ProjectManager.getInstance().getOpenProjects()).map(Project::getBasePath).sorted().toList();
    }

    private static AnAction child(AnAction group, int index) {
        // getChildren(null) asks the group for its items without any event.
        return ((ActionGroup) group).getChildren(null)[index];
    }

    private static void click(AnAction action) {
        action.actionPerformed(Ide.event(action, null));
        Ide.edt();
    }

    @Test
    void favoriteProjectsMenuOpensReopensAndClosesProjects() throws Exception {
        SettingsIDEService settings = Ide.start(true);
        settings.setEnableFavoriteProjects(true);
        // a is the project folder a_1, the parent of the created .idea, so a custom icon can be
        // placed inside .idea.
        String a = Ide.mkdirs(dir.resolve("a_1/.idea")).getParent();
        String b = Ide.mkdirs(dir.resolve("b")).getPath();
        String missing = dir.resolve("missing").toString();
        Files.writeString(Path.of(a, ".idea/icon.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"16\" height=\"16\"/>");
        // Two entries share the label "work", b appears again with an empty label, and the missing
        // folder has a null label.
        settings.setFavoriteProjectsItems(List.of(new FavoriteProject(a, a, "work"), new FavoriteProject(b, b, "work"),
                new FavoriteProject(b, b, ""), new FavoriteProject(missing, missing, null)));
        AnAction favorites = ActionManager.getInstance().getAction("ExtraIdeTweaks.FavoriteProjects");
        AnAction[] items = ((ActionGroup) favorites).getChildren(null);
        // The top level starts with the "work" submenu. The unlabelled b comes next under its
        // folder name, then the missing path with "(not found)" and an error icon. A separator
        // follows; 7 items in all, and the three after the separator are not checked here.
        assertEquals("work", items[0].getTemplatePresentation().getText());
        assertEquals("b", items[1].getTemplatePresentation().getText());
        assertEquals(missing + " (not found)", items[2].getTemplatePresentation().getText());
        assertEquals(AllIcons.General.Error, items[2].getTemplatePresentation().getIcon());
        assertTrue(items[3] instanceof Separator);
        assertEquals(7, items.length);

        AnAction[] work = ((ActionGroup) items[0]).getChildren(null);
        assertEquals("a_1", work[0].getTemplatePresentation().getText());
        // a_1 shows its own .idea/icon.svg instead of the favourite star, while b, without one,
        // gets the star.
        assertNotEquals(AllIcons.Nodes.Favorite, work[0].getTemplatePresentation().getIcon());
        assertEquals(AllIcons.Nodes.Favorite, work[1].getTemplatePresentation().getIcon());
        click(work[0]);
        assertEquals(List.of(a), openPaths());
        Project first = ProjectManager.getInstance().getOpenProjects()[0];
        // Index 3 of the submenu opens b as well and leaves a open; index 4 keeps the same paths
        // but replaces the projects, so the first Project object ends up disposed; index 5 closes
        // them all.
        click(work[3]);
        assertEquals(List.of(a, b), openPaths());
        click(work[4]);
        assertEquals(List.of(a, b), openPaths());
        assertTrue(first.isDisposed());
        click(work[5]);
        assertEquals(List.of(), openPaths());
    }

    @Test
    void workFoldersMenuListsTrustedFoldersInPagesOf20() throws Exception {
        SettingsIDEService settings = Ide.start(true);
        settings.setEnableWorkFolders(true);
        Path work = dir.resolve("work");
        // Creates p00 to p44 under work, 45 folders; p03 gets a .idea folder, and twenty gets
        // exactly 20 folders.
        for (int i = 0; i < 45; i++) {
            Ide.mkdirs(work.resolve(String.format("p%02d", i)));
        }
        Ide.mkdirs(work.resolve("p03/.idea"));
        for (int i = 0; i < 20; i++) {
            Ide.mkdirs(dir.resolve("twenty/p" + i));
        }
        TrustedPathsSettings.getInstance().addTrustedPath(work.toString());
        TrustedPathsSettings.getInstance().addTrustedPath(dir.resolve("twenty").toString());
        AnAction workFolders = ActionManager.getInstance().getAction("ExtraIdeTweaks.WorkFolders");
        List<AnAction> pages = Arrays.stream(((ActionGroup) workFolders).getChildren(null))
                .filter(page -> String.valueOf(page.getTemplatePresentation().getText()).startsWith(dir.toString())).toList();
        // 45 folders split into 1-20, 21-40 and 41-45, while exactly 20 folders fit one page,
        // which is named by its path alone with no range.
        assertEquals(List.of(work + " (1 - 20)", work + " (21 - 40)", work + " (41 - 45)", dir + "/twenty"),
                pages.stream().map(page -> page.getTemplatePresentation().getText()).toList());
        assertEquals(20, ((ActionGroup) pages.get(1)).getChildren(null).length);
        // p03, which has .idea, gets the project icon, and p04 the plain folder icon; item 4 of
        // the third page is the 45th folder, p44.
        assertEquals(AllIcons.Nodes.IdeaProject, child(pages.get(0), 3).getTemplatePresentation().getIcon());
        assertEquals(AllIcons.Nodes.Folder, child(pages.get(0), 4).getTemplatePresentation().getIcon());
        assertEquals("p44", child(pages.get(2), 4).getTemplatePresentation().getText());

        // The first item of the first page opens p00 as a project.
        click(child(pages.get(0), 0));
        assertEquals(List.of(work + "/p00"), openPaths());

        Ide.mkdirs(work.resolve("p45"));
        AnAction[] all = ((ActionGroup) workFolders).getChildren(null);
        // The new p45 is not shown yet: the group still reads 41 - 45.
        assertTrue(Arrays.stream(all).anyMatch(page -> (work + " (41 - 45)").equals(page.getTemplatePresentation().getText())));
        // Clicking the group's last item rebuilds the list, after which the third page covers 41 -
        // 46.
        click(all[all.length - 1]);
        all = ((ActionGroup) workFolders).getChildren(null);
        assertTrue(Arrays.stream(all).anyMatch(page -> (work + " (41 - 46)").equals(page.getTemplatePresentation().getText())));
    }
}
