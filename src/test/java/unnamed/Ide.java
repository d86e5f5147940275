/*
 * Test helper: starts the plug-in as the example host does, resets its settings, opens folders as
 * projects, answers console dialogs and waits for the event thread.
 */
package unnamed;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import host.ExampleHost;

public final class Ide {

    private Ide() {
    }

    /** Loads plugin.xml once, closes every project, gives fresh settings and a licence answer. */
    public static SettingsIDEService start(Boolean licensed) {
        try {
            // Checked exceptions are wrapped, so tests calling start need not declare them.
            ExampleHost.loadPlugin();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Closing leftover projects keeps a project from an earlier test from receiving this
        // test's events or menu actions.
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            ProjectManager.getInstance().closeAndDispose(project);
        }
        Licence.set(licensed);
        SettingsIDEService settings = SettingsIDEService.getInstance();
        // Loading a new SettingsState resets every setting to its default on the same service
        // instance, which is then returned for the test to change.
        settings.loadState(new SettingsIDEService.SettingsState());
        return settings;
    }

    public static Project open(Path folder) {
        try {
            Project project = ProjectManager.getInstance().loadAndOpenProject(folder.toString());
            // Waits for the event thread so that work queued while opening has run before the
            // caller checks anything.
            edt();
            return project;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static VirtualFile file(Path path) {
        // The path must already exist on disk for the lookup to find a file.
        return LocalFileSystem.getInstance().findFileByIoFile(path.toFile());
    }

    /** Waits until the event thread has run what was queued so far (and what that queued). */
    public static void edt() {
        try {
            // Each invokeAndWait runs after everything queued before it, and the next pass covers
            // what that work queued in turn; work nested more than three levels deep would still
            // be pending.
            for (int i = 0; i < 3; i++) {
                SwingUtilities.invokeAndWait(() -> { });
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static AnActionEvent event(AnAction action, Project project, VirtualFile... files) {
        // The file array is always set, and is empty when no files are given; the single-file key
        // is added only when there is at least one.
        SimpleDataContext.Builder context = SimpleDataContext.builder().add(CommonDataKeys.VIRTUAL_FILE_ARRAY, files);
        if (project != null) {
            context.add(CommonDataKeys.PROJECT, project);
        }
        if (files.length > 0) {
            context.add(CommonDataKeys.VIRTUAL_FILE, files[0]);
        }
        // The place "ProjectViewPopup" makes the event look like one from the project view's
        // context menu.
        return AnActionEvent.createFromAnAction(action, null, "ProjectViewPopup", context.build());
    }

    /** Runs the job with these lines as the console's input, and returns what it printed. */
    public static String console(String input, Runnable job) {
        return console(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)), job);
    }

    public static String console(InputStream input, Runnable job) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(input);
        // Swapping System.in and System.out affects the whole JVM, so anything printed by other
        // threads meanwhile also lands in the buffer.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            job.run();
            // The wait stays inside the try, so prompts answered on the event thread still read
            // the given input and print into the buffer.
            edt();
        } finally {
            // Restoring in finally keeps a failing job from leaving the test JVM with swapped
            // streams.
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    public static File mkdirs(Path path) {
        File dir = path.toFile();
        // The mkdirs result is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir;
    }
}
