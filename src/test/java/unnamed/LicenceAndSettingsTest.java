/*
 * Checks three things. Licensed features stay off when the licence check answers false. Regex
 * lists drop blank and invalid entries while keeping the order of the rest. Turning off the master
 * switch hides an action that was visible. The features are switched on in settings first, so only
 * the licence or the master switch can explain their absence.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;
import dravarel.intellij.extraidetweaks.settings.SettingsServiceB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenceAndSettingsTest {

    @TempDir
    Path dir;

    @Test
    void refusedLicenceKeepsLicensedFeaturesOff() throws Exception {
        // Null leaves the licence unasked, so isLicensed has to ask; the test expects false in
        // this environment.
        SettingsIDEService settings = Ide.start(null);
        settings.setEnablePreventFileOpen(true);
        settings.setPreventFileOpenRegexes(List.of("secret"));
        settings.setEnableFileFolderProperties(true);
        assertFalse(LicenseChecker.isLicensed());
        Path secret = Files.writeString(dir.resolve("secret.txt"), "x");
        FileEditorManager editors = FileEditorManager.getInstance(Ide.open(dir));
        // Opening a file that matches "secret" prints no prompt and the editor opens it, since
        // blocking is a licensed feature.
        assertEquals("", Ide.console("", () -> editors.openFile(Ide.file(secret), true)).trim());
        assertEquals(1, editors.getOpenFiles().length);
        AnAction properties = ActionManager.getInstance().getAction("ExtraIdeTweaks.FilePropertiesAction");
        AnActionEvent event = Ide.event(properties, null, Ide.file(secret));
        properties.update(event);
        // The properties action stays hidden even though its setting is on.
        assertFalse(event.getPresentation().isVisible());
        long collections = GcTest.collections();
        GCTools.scheduleGc(50, TimeUnit.MILLISECONDS);
        // At a 50 ms period, 5.5 s would allow about a hundred runs; no more than 2 collections in
        // total are accepted.
        Thread.sleep(5500);
        GCTools.cancelScheduledGc();
        assertTrue(GcTest.collections() - collections <= 2);
        // The second settings service must also report FALSE after the refused licence.
        assertEquals(Boolean.FALSE, SettingsServiceB.getInstance().getFeat31());
    }

    @Test
    void regexesLeaveOutBlankAndInvalidOnes() {
        SettingsIDEService settings = Ide.start(true);
        settings.setPreventFileOpenRegexes(List.of("\\.env$", " ", "[unclosed", "id_rsa"));
        // The blank entry and "[unclosed" are dropped, and the key set keeps the input order, so
        // the two valid patterns come back in the order given.
        assertEquals(List.of("\\.env$", "id_rsa"), List.copyOf(settings.getPreventFileOpenCompiledRegexes().keySet()));
        settings.setScheduleGCOtherVMsRegexes(List.of("", "app.*", "(bad"));
        List<Pattern> patterns = settings.getScheduleGCOtherVMsRegexesAsPatterns();
        // The empty string and "(bad" are dropped, leaving "app.*", which the test uses with
        // matches, so it must cover the whole name.
        assertEquals(1, patterns.size());
        assertTrue(patterns.get(0).matcher("app.jar").matches());
    }

    @Test
    void masterSwitchTurnsFeaturesOff() {
        SettingsIDEService settings = Ide.start(true);
        settings.setEnableFileFolderProperties(true);
        AnAction properties = ActionManager.getInstance().getAction("ExtraIdeTweaks.FilePropertiesAction");
        // The event carries a folder and no project.
        AnActionEvent event = Ide.event(properties, null, Ide.file(dir));
        properties.update(event);
        assertTrue(event.getPresentation().isVisible());
        settings.setEnableAllFeatures(false);
        // The same event is updated again; the master switch alone turns the visible action off.
        properties.update(event);
        assertFalse(event.getPresentation().isVisible());
    }
}
