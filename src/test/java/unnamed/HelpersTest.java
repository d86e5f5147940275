/*
 * Checks several small helpers. EditorFiles opens, lists and closes editor files, but listing
 * gives nothing until the project's folder is trusted. MyFileEditorManagerListener reports each
 * open and each close. IdeTools runs jobs on the event thread or a background thread and tells
 * whether a project is still open. Results from other threads come back through
 * CompletableFutures, with a 5 s limit each.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.impl.TrustedPathsSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpersTest {

    @TempDir
    Path dir;

    @Test
    void editorFilesListOpenAndCloseTheFilesOfATrustedProject() throws Exception {
        Ide.start(true);
        Project project = Ide.open(Ide.mkdirs(dir.resolve("p")).toPath());
        VirtualFile file = Ide.file(Files.writeString(dir.resolve("p/a.txt"), "a"));
        List<String> events = new ArrayList<>();
        // Each event logs the file name and the count of open files at that moment, giving "a.txt
        // 1" after opening and "a.txt 0" after closing.
        MyFileEditorManagerListener.register(project, (source, f) -> events.add(f.getName() + " " + source.getOpenFiles().length));
        EditorFiles.openFile(file, project);
        // The file was opened, yet an untrusted project lists nothing; trusting dir, the parent of
        // the project folder, makes it appear.
        assertEquals(List.of(), EditorFiles.getOpenFiles(project));
        TrustedPathsSettings.getInstance().addTrustedPath(dir.toString());
        assertEquals(List.of(file), EditorFiles.getOpenFiles(project));
        EditorFiles.closeFile(file, project);
        assertEquals(List.of(), EditorFiles.getOpenFiles(project));
        assertEquals(List.of("a.txt 1", "a.txt 0"), events);
    }

    @Test
    void threadHelpersAndProjectLiveness() throws Exception {
        Ide.start(false);
        CompletableFuture<Boolean> onEdt = new CompletableFuture<>();
        // The job completes the future with the thread check, which proves where it ran rather
        // than just that it ran.
        IdeTools.runOnEdt("test", () -> onEdt.complete(SwingUtilities.isEventDispatchThread()));
        assertTrue(onEdt.get(5, TimeUnit.SECONDS));
        CompletableFuture<Boolean> inBackground = new CompletableFuture<>();
        IdeTools.runInBackgroundThread("test", true, () -> inBackground.complete(SwingUtilities.isEventDispatchThread()));
        assertFalse(inBackground.get(5, TimeUnit.SECONDS));
        Project project = Ide.open(dir);
        assertTrue(IdeTools.isProjectAlive(project));
        ProjectManager.getInstance().closeAndDispose(project);
        // Once the project is closed and disposed it no longer counts as alive; a null project is
        // not alive either.
        assertFalse(IdeTools.isProjectAlive(project));
        assertFalse(IdeTools.isProjectAlive(null));
    }
}
