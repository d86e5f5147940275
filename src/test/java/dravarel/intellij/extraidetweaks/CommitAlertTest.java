/*
 * Tests the commit alert, which scans changed file contents for the configured keywords before a
 * commit and asks whether to go on. Each test builds a stub panel holding the given changes and
 * passes it to the first registered checkin handler factory. It answers the question through
 * Ide.console, then checks the returned result and the printed text. The tests cover which kinds
 * of change get scanned, how a cancelled scan is treated, and how the licence answer and the
 * master switch turn the check off.
 */
package dravarel.intellij.extraidetweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.LocalFilePath;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.changes.SimpleContentRevision;
import com.intellij.openapi.vcs.checkin.CheckinHandler.ReturnResult;
import com.intellij.openapi.vcs.checkin.CheckinHandlersManager;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Ide;
import unnamed.Licence;

class CommitAlertTest {

    /**
     * A fresh folder for each test. It is opened as the project, and every revision path sits
     * under it.
     */
    @TempDir
    Path dir;
    private Project project;
    private SettingsIDEService settings;

    @BeforeEach
    void setUp() {
        settings = Ide.start(true);
        settings.setEnableCommitAlert(true);
        settings.setCommitAlertKeywords("TODO, <debug>,");
        project = Ide.open(dir);
    }

    /**
     * Only getProject and getSelectedChanges are answered. The handler comes from the first
     * registered factory, and the method returns its beforeCheckin result.
     */
    private ReturnResult commit(Change... changes) {
        CheckinProjectPanel panel = new CheckinProjectPanel() {
            @Override
            public Project getProject() {
                return project;
            }

            @Override
            public Collection<Change> getSelectedChanges() {
                return List.of(changes);
            }
        };
        return CheckinHandlersManager.getInstance().getRegisteredCheckinHandlerFactories().get(0)
                .createHandler(panel, new CommitContext()).beforeCheckin();
    }

    private ContentRevision revision(String name, String content) {
        return new SimpleContentRevision(content, new LocalFilePath(dir + "/" + name, false), "1");
    }

    @Test
    void keywordInAChangeAsksAndNoCancelsTheCommit() {
        // A modified file where only the after content holds both keywords.
        Change change = new Change(revision("src/A.java", "class A {}"), revision("src/A.java", "// TODO <debug>"));
        // With the answer n the handler returns CANCEL.
        String printed = Ide.console("n\n", () -> assertEquals(ReturnResult.CANCEL, commit(change)));
        // The message is HTML: the file name closes a font tag, and the < and > of <debug> arrive
        // escaped.
        assertTrue(printed.contains("src/A.java</font>: <code>TODO, &lt;debug&gt;</code>"), printed);
        // A single matching file is described as one file. The next test expects 2 files when two
        // match.
        assertTrue(printed.contains("one file"), printed);
        // The same change with the answer yes, so the commit goes through.
        Ide.console("yes\n", () -> assertEquals(ReturnResult.COMMIT, commit(change)));
    }

    @Test
    void onlyModifiedMovedAndDeletedFilesOfAllowedSizeAreScanned() {
        Change added = new Change(null, revision("new.txt", "TODO"));
        // The after content is over 400,000 characters, past the allowed size, so this modified
        // file is skipped too.
        Change tooBig = new Change(revision("big.txt", ""), revision("big.txt", "TODO" + "x".repeat(400_000)));
        // When no file is scanned, nothing is printed and the result is COMMIT without a question.
        assertEquals("", Ide.console("", () -> assertEquals(ReturnResult.COMMIT, commit(added, tooBig))).trim());

        // A deleted file has only a before revision, and the keyword is found there.
        Change deleted = new Change(revision("gone.txt", "TODO"), null);
        // The keyword appears only in the old content, yet the report includes the new path
        // moved.txt.
        Change moved = new Change(revision("old.txt", "<debug>"), revision("moved.txt", ""));
        String printed = Ide.console("n\n", () -> assertEquals(ReturnResult.CANCEL, commit(deleted, moved, added)));
        assertTrue(printed.contains("2 files") && printed.contains("gone.txt") && printed.contains("moved.txt"), printed);
        // The added file stays out of the report even when it sits next to matching changes.
        assertFalse(printed.contains("new.txt"), printed);
    }

    @Test
    void cancelledScanAsksWhetherToCommitAnyway() {
        // getContent cancels the current progress indicator, so the scan is stopped while it reads
        // the first change.
        ContentRevision cancelling = new ContentRevision() {
            @Override
            public String getContent() {
                ProgressManager.getInstance().getProgressIndicator().cancel();
                return "";
            }

            @Override
            public FilePath getFile() {
                return new LocalFilePath(dir + "/a.txt", false);
            }
        };
        Change first = new Change(cancelling, cancelling);
        Change second = new Change(revision("b.txt", "TODO"), revision("b.txt", "TODO"));
        String printed = Ide.console("n\n", () -> assertEquals(ReturnResult.CANCEL, commit(first, second)));
        // A cancelled scan still asks: n cancels the commit, and y commits anyway.
        assertTrue(printed.contains("cancelled"), printed);
        assertFalse(printed.contains("b.txt"), printed);
        Ide.console("y\n", () -> assertEquals(ReturnResult.COMMIT, commit(first, second)));
    }

    @Test
    void noCheckWithoutLicenceOrWithTheFeatureOff() {
        Change change = new Change(revision("a.txt", "TODO"), revision("a.txt", "TODO"));
        // With no licence answer the check is skipped and nothing is printed.
        Licence.set(null);
        assertEquals("", Ide.console("", () -> assertEquals(ReturnResult.COMMIT, commit(change))).trim());
        Licence.set(true);
        // The licence is on but the master switch is off, so again there is no scan and the result
        // is COMMIT.
        settings.setEnableAllFeatures(false);
        assertEquals("", Ide.console("", () -> assertEquals(ReturnResult.COMMIT, commit(change))).trim());
    }
}
