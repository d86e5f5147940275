/*
 * Tests the prompt shown when a file whose path matches a configured pattern is opened. Each test
 * starts with the feature on, the pattern \.env$ and two files, .env and a.txt. Ide.console feeds
 * the given answer as input and returns what was printed, which shows whether the prompt appeared.
 * The idea.stub.version property selects the older-platform path and is cleared after each test so
 * it does not carry into the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SensitiveFilesTest {

    @TempDir
    Path dir;
    private SettingsIDEService settings;
    private VirtualFile secret;
    private VirtualFile plain;

    @BeforeEach
    void setUp() throws Exception {
        settings = Ide.start(true);
        settings.setEnablePreventFileOpen(true);
        // The pattern ends with $, so .env matches while a.txt does not.
        settings.setPreventFileOpenRegexes(List.of("\\.env$"));
        Files.writeString(dir.resolve(".env"), "PASSWORD=1");
        Files.writeString(dir.resolve("a.txt"), "hello");
        secret = Ide.file(dir.resolve(".env"));
        plain = Ide.file(dir.resolve("a.txt"));
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("idea.stub.version");
    }

    @Test
    void matchingFileAsksAndNoKeepsItClosed() throws Exception {
        FileEditorManager editors = FileEditorManager.getInstance(Ide.open(dir));
        String printed = Ide.console("", () -> editors.openFile(plain, true));
        assertFalse(printed.contains("Sensitive"), printed);
        printed = Ide.console("n\n", () -> editors.openFile(secret, true));
        // The prompt names the file in single quotes, and answering n leaves a.txt as the only
        // open file.
        assertTrue(printed.contains("'.env'"), printed);
        assertEquals(List.of(plain), List.of(editors.getOpenFiles()));
        Thread.sleep(300);
        Ide.console("y\n", () -> editors.openFile(secret, true));
        // Answering y to the same file opens it, and it is listed after a.txt.
        assertEquals(List.of(plain, secret), List.of(editors.getOpenFiles()));
    }

    @Test
    void before242TheTextIsBlankedWhileAskingAndNoClosesTheFile() {
        System.setProperty("idea.stub.version", "2024.1");
        Project project = Ide.open(dir);
        FileEditorManager editors = FileEditorManager.getInstance(project);
        StringBuilder textWhileAsking = new StringBuilder();
        // Supplies n, then a newline, then end of input, and on the first read records the
        // document's text in brackets, so the text captured is the text at the moment the prompt
        // waits for its answer.
        InputStream answerNo = new InputStream() {
            private int next = 0;

            @Override
            public int read() {
                if (next == 0) {
                    textWhileAsking.append("[").append(FileDocumentManager.getInstance().getDocument(secret).getText()).append("]");
                }
                return next < 2 ? "n\n".charAt(next++) : -1;
            }
        };
        Ide.console(answerNo, () -> {
            editors.openFile(secret, true);
            sleep();
        });
        // Empty brackets mean the text was blanked while asking; the last assertion shows the
        // original text is back once the answer is no and the file is closed.
        assertEquals("[]", textWhileAsking.toString());
        assertEquals(0, editors.getOpenFiles().length);
        assertEquals("PASSWORD=1", FileDocumentManager.getInstance().getDocument(secret).getText());
    }

    @Test
    void before242TurningTheFeatureOffWhileAskingDoesNotStopLaterPrompts() throws Exception {
        System.setProperty("idea.stub.version", "2024.1");
        FileEditorManager editors = FileEditorManager.getInstance(Ide.open(dir));
        // Opening and switching the feature off run in one event-thread task, so the switch
        // happens while the prompt for that open is still pending.
        SwingUtilities.invokeAndWait(() -> {
            editors.openFile(secret, true);
            settings.setEnablePreventFileOpen(false);
        });
        sleep();
        Ide.edt();
        settings.setEnablePreventFileOpen(true);
        editors.closeFile(secret);
        // With the feature back on and the file closed, a fresh open must prompt again, which
        // shows the earlier switch-off left no lasting effect.
        String printed = Ide.console("n\n", () -> {
            editors.openFile(secret, true);
            sleep();
        });
        assertTrue(printed.contains("'.env'"), printed);
    }

    @Test
    void deprecatedListenerStaysCallable() {
        Project project = Ide.open(dir);
        // The setting is switched off below, yet the prompt still appears and the file stays
        // closed, so the listener registered here asks regardless of that setting.
        PreventFileOpenListenerUnstable.register(project);
        settings.setEnablePreventFileOpen(false);
        String printed = Ide.console("n\n", () -> FileEditorManager.getInstance(project).openFile(secret, true));
        assertTrue(printed.contains("'.env'"), printed);
        assertEquals(0, FileEditorManager.getInstance(project).getOpenFiles().length);
    }

    static void sleep() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Rethrows as an unchecked exception so the helper can run inside Runnable lambdas,
            // which cannot throw InterruptedException.
            throw new IllegalStateException(e);
        }
    }
}
