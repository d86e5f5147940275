/*
 * Checks PluginCacheTools against a temporary IDE system directory. Cache sizes come back as text
 * with a unit, and the image cache reads "empty" once its folder is gone. Each purge deletes its
 * folder and then reports through the success callback. The test waits for the event thread after
 * each purge before it checks the files and the recorded callbacks.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dravarel.intellij.extraidetweaks.FailureHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CachesTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        System.clearProperty("idea.system.path");
    }

    @Test
    void sizesAndPurges() throws Exception {
        Ide.start(true);
        // The system path is set after start, so the cache folders resolve under the temp dir;
        // tearDown clears the property again.
        System.setProperty("idea.system.path", dir.toString());
        Files.write(Files.createDirectories(dir.resolve("plugins/imageCache")).resolve("a.png"), new byte[5]);
        Files.write(dir.resolve("plugins/index.json"), new byte[10]);
        // The plugins folder holds the image cache too, so 5 bytes in a.png plus 10 bytes in
        // index.json give 15 B.
        assertEquals("15 B", PluginCacheTools.getPluginCacheSize());
        assertEquals("5 B", PluginCacheTools.getImageCacheSize());

        List<String> calls = new ArrayList<>();
        FailureHandler failure = new FailureHandler() {
            @Override
            public void run() {
                // Failures are recorded with their detail, so any failed purge would show up in
                // calls and break the final list check.
                calls.add("failed: " + getErrorDetail());
            }
        };
        PluginCacheTools.purgePluginsBrowserImageCache(() -> calls.add("image purged"), failure);
        Ide.edt();
        assertFalse(Files.exists(dir.resolve("plugins/imageCache")));
        assertEquals("empty", PluginCacheTools.getImageCacheSize());
        assertEquals("10 B", PluginCacheTools.getPluginCacheSize());
        PluginCacheTools.purgePluginsBrowserCache(() -> calls.add("cache purged"), failure);
        Ide.edt();
        assertFalse(Files.exists(dir.resolve("plugins")));
        assertEquals(List.of("image purged", "cache purged"), calls);
    }
}
