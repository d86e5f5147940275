/*
 * Tests the settings screen: the apply, isModified and reset round trip with the settings service,
 * the purge buttons, disabled without a licence, and a failed image cache purge, after which the
 * purge button must be usable again.
 */
package dravarel.intellij.extraidetweaks.settings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import dravarel.intellij.extraidetweaks.FavoriteProject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The tests share the settings service instance, so each one starts and ends from default state.
 */
class SettingsFormTest {

    /**
     * Runs both before and after each test, loading a fresh SettingsState so that values set here
     * do not reach other tests.
     */
    @BeforeEach
    @AfterEach
    void defaultSettings() {
        SettingsIDEService.getInstance().loadState(new SettingsIDEService.SettingsState());
    }

    @Test
    void applyThenResetRoundTrip() {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        SettingsForm form = new SettingsForm();
        // createComponent builds the fields before anything is read or set. Right after it, the
        // form matches the service, so isModified is false.
        form.createComponent();
        assertFalse(form.isModified());

        form.enableCommitAlert.setSelected(true);
        form.commitAlertKeywords.setText("TODO,FIXME");
        // Empty and whitespace-only lines are dropped on apply, leaving only target and build.
        form.excludedFolders.setText("target\n\n  \nbuild\n");
        // Each line is a path, optionally followed by |group. Without a group, the group is empty
        // and the first two fields of FavoriteProject both hold the path.
        form.favoriteProjects.setText("/work/a\n/work/b|Tools\n");
        form.scheduleGCDelay.setValue(7);
        form.scheduleGCTimeUnit.setSelectedItem(TimeUnit.HOURS);
        assertTrue(form.isModified());

        form.apply();
        assertTrue(settings.getEnableCommitAlert());
        assertEquals("TODO,FIXME", settings.getCommitAlertKeywords());
        assertEquals(List.of("target", "build"), settings.getExcludedFolders());
        assertEquals(List.of(new FavoriteProject("/work/a", "/work/a", ""), new FavoriteProject("/work/b", "/work/b", "Tools")),
                settings.getFavoriteProjectsItems());
        assertEquals(7, settings.getScheduleGCDelay());
        assertEquals(TimeUnit.HOURS, settings.getScheduleGCTimeUnit());
        // After apply, the form and the service agree again.
        assertFalse(form.isModified());

        // Changing the service directly also makes the form count as modified, because isModified
        // compares the form against the service.
        settings.setEnableAllFeatures(false);
        settings.setToolwindowsOverrides(List.of("Project=Files", "TODO=Tasks"));
        settings.setBetterNewUIFolderIconsThemeIdx(1);
        assertTrue(form.isModified());
        // reset copies the service back into the form. The overrides are joined by newlines, and
        // favourites are written as path or path|group with no trailing newline.
        form.reset();
        assertFalse(form.enableAllFeatures.isSelected());
        assertEquals("Project=Files\nTODO=Tasks", form.toolwindowsOverrides.getText());
        assertEquals(1, form.betterFolderIconsTheme.getSelectedIndex());
        assertEquals("/work/a\n/work/b|Tools", form.favoriteProjects.getText());
        assertFalse(form.isModified());
        // Releases the form's components once the test is done.
        form.disposeUIResources();
    }

    @Test
    void purgeButtonsAreDisabledWithoutLicence() {
        // The licence answer is restored to null in the finally block so that other tests see the
        // default.
        Licence.set(false);
        try {
            SettingsForm form = new SettingsForm();
            form.createComponent();
            // Without a licence, both purge buttons are created disabled.
            assertFalse(form.pluginPurgeButton.isEnabled());
            assertFalse(form.imagePurgeButton.isEnabled());
            form.disposeUIResources();
        } finally {
            Licence.set(null);
        }
    }

    /**
     * The image cache holds a folder chain whose full path is longer than the system allows, so
     * the purge's walk fails for real, whatever the user's rights.
     */
    @Test
    void failedImagePurgeEnablesTheButtonAgain(@TempDir Path system) throws Exception {
        // The test points idea.system.path at the temporary folder and places plugins/imageCache
        // there. The previous value is restored in the finally block.
        String previousSystemPath = System.getProperty("idea.system.path");
        System.setProperty("idea.system.path", system.toString());
        Path imageCache = system.resolve("plugins").resolve("imageCache");
        // Twenty-four levels of 200-character names, each with its separator, come to about 24 ×
        // 201 = 4,824 characters below imageCache.
        int depth = 24;
        Path deepest = imageCache;
        for (int i = 0; i < depth; i++) {
            deepest = deepest.resolve("d");
        }
        // The chain is created with one-letter names first, because creating the long chain
        // directly would fail.
        Files.createDirectories(deepest);
        // Renamed from the bottom up, each rename only goes through short names.
        String longName = "d".repeat(200);
        // Walks from the deepest folder up to imageCache, which keeps its own name.
        for (Path p = deepest; !p.equals(imageCache); p = p.getParent()) {
            Files.move(p, p.resolveSibling(longName));
        }
        // With the licence on, the purge button is enabled and can be clicked.
        Licence.set(true);
        try {
            SettingsForm form = new SettingsForm();
            form.createComponent();
            // The event thread is held until the click has been checked, so the purge runs after.
            CountDownLatch held = new CountDownLatch(1);
            // Queued before the click, this task blocks the event thread on the latch for at most
            // ten seconds.
            SwingUtilities.invokeLater(() -> awaitQuietly(held));
            form.imagePurgeButton.doClick();
            // The click disables the button at once, and this is checked while the purge is still
            // held back.
            assertFalse(form.imagePurgeButton.isEnabled());
            held.countDown();
            // invokeAndWait returns only after the events queued earlier have run. The second call
            // also gives a turn to work those events queue.
            SwingUtilities.invokeAndWait(() -> {});
            SwingUtilities.invokeAndWait(() -> {});
            // Even though the purge failed, the button came back enabled.
            assertTrue(form.imagePurgeButton.isEnabled());
            // The long-named folder still exists, which shows the purge did not delete it.
            assertTrue(Files.isDirectory(imageCache.resolve(longName)));
            form.disposeUIResources();
        } finally {
            Licence.set(null);
            restoreProperty(previousSystemPath);
            // Renamed back from the top down, so that the temporary folder can be deleted.
            Path p = imageCache;
            // Goes down one level per step, renaming the long name back to d. Files.move returns
            // the new path, which the next step descends from.
            for (int i = 0; i < depth; i++) {
                p = Files.move(p.resolve(longName), p.resolve("d"));
            }
        }
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            // The wait is bounded, so a test that never counts down cannot hold the event thread
            // forever.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    private static void restoreProperty(String previous) {
        // null means the property was not set before. It is cleared, because System.setProperty
        // rejects a null value.
        if (previous == null) {
            System.clearProperty("idea.system.path");
        } else {
            System.setProperty("idea.system.path", previous);
        }
    }
}
