/*
 * Checks the plugin's message bundles in two ways. First, a system property picks the bundle
 * language. Second, every key read by a literal getString call in the main sources must exist in
 * the English bundle, and the Chinese bundle must hold exactly the same key set. The property is
 * cleared after each test so a forced language can't carry over into the next one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import dravarel.intellij.extraidetweaks.ExtraBundles;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BundlesTest {

    @AfterEach
    void tearDown() {
        System.clearProperty("extra-plugins.lang");
    }

    @Test
    void languagePropertyForcesEnglishOrChineseElseTheDetectedOne() {
        System.setProperty("extra-plugins.lang", "CN");
        // Upper-case "CN" still selects the Chinese text, so the test expects the language value
        // to be matched regardless of case.
        assertEquals("提交提醒", ExtraBundles.getBundle().getString("commit-alert.dlg.title"));
        System.setProperty("extra-plugins.lang", "en");
        assertEquals("Commit Alert", ExtraBundles.getBundle().getString("commit-alert.dlg.title"));
        System.setProperty("extra-plugins.lang", "fr");
        // "fr" is neither of the forced languages, so the detected locale is used; in this test
        // environment that gives the root bundle.
        assertEquals(Locale.ROOT, ExtraBundles.getBundle().getLocale());
    }

    @Test
    void everyKeyTheCodeReadsIsInBothBundles() throws IOException {
        // Only keys written as getString("literal") are found; a key held in a variable or built
        // at run time is not checked.
        Pattern key = Pattern.compile("getString\\(\"([^\"]+)\"\\)");
        List<String> keys;
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            keys = files.filter(Files::isRegularFile).flatMap(file -> {
                try {
                    Matcher m = key.matcher(Files.readString(file));
                    // The IOException is wrapped because a lambda passed to flatMap cannot throw
                    // checked exceptions.
                    return m.results().map(r -> r.group(1)).toList().stream();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).toList();
        }
        // Guards against a scan of the wrong or an empty directory, which would otherwise pass
        // with no keys to check.
        assertTrue(keys.size() > 30);
        Properties english = load("/ExtraIDETweaksI18n.properties");
        // Comparing the missing keys with an empty list makes a failure print exactly which keys
        // are absent.
        assertEquals(List.of(), keys.stream().filter(k -> !english.containsKey(k)).toList());
        assertEquals(english.keySet(), load("/ExtraIDETweaksI18n_zh_CN.properties").keySet());
    }

    private static Properties load(String resource) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = BundlesTest.class.getResourceAsStream(resource)) {
            // The stream is read as UTF-8 on purpose, since Properties.load(InputStream) assumes
            // ISO-8859-1 and would garble the Chinese text.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return properties;
    }
}
