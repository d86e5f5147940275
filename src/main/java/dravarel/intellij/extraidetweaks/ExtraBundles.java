/*
 * Picks the resource bundle for the plugin's UI text. A system property, when set to "en" or "cn",
 * forces English or Chinese on every call. Otherwise the locale is decided once, by checking for a
 * Chinese language pack, and then reused. A lock serialises callers, so the locale and the pack
 * detection are each computed only once.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.DynamicBundle;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NonNls;

import unnamed.IdeTools;

public class ExtraBundles {

    @NonNls
    private static final Logger log = Logger.getInstance(ExtraBundles.class);

    /**
     * Stays null until the first call without a forced language, then holds ROOT or CHINA for the
     * rest of the session.
     */
    private static Locale bundleLocale = null;
    private static final ReentrantLock bundleLock = new ReentrantLock();
    /**
     * Null means detection has not run yet, and a failed detection is stored as false.
     */
    private static Boolean chinesePackCached = null;

    public static ResourceBundle getBundle() {
        bundleLock.lock();
        try {
            // This is read on every call, so changing the property takes effect without resetting
            // bundleLocale. Any value other than en or cn falls through to detection.
            String forcedLanguage = System.getProperty("extra-plugins.lang");
            if (forcedLanguage != null) {
                if (forcedLanguage.equalsIgnoreCase("en")) {
                    log.info("Found extra-plugins.lang=" + forcedLanguage + " - Force usage of English i18n");
                    return ResourceBundle.getBundle("ExtraIDETweaksI18n", Locale.ROOT);
                } else if (forcedLanguage.equalsIgnoreCase("cn")) {
                    log.info("Found extra-plugins.lang=" + forcedLanguage + " - Force usage of Chinese i18n");
                    return ResourceBundle.getBundle("ExtraIDETweaksI18n", Locale.CHINA);
                }
            }
            if (bundleLocale == null) {
                // ROOT is set before detection, so English stays the fallback when no pack is
                // found.
                bundleLocale = Locale.ROOT;
                if (detectChinesePack()) {
                    log.info("Found Chinese Language Pack - Enabling Chinese translation of Extra IDE Tweaks plugin");
                    bundleLocale = Locale.CHINA;
                }
            }
            return ResourceBundle.getBundle("ExtraIDETweaksI18n", bundleLocale);
        } finally {
            bundleLock.unlock();
        }
    }

    private static boolean detectChinesePack() {
        // Returns at once on later calls, skipping the version check and the plugin scan.
        if (chinesePackCached != null) return chinesePackCached;
        try {
            if (IdeTools.isIdeVersionAfter2024_1()) {
                // Both parts must match, so a zh locale with another country, such as zh_TW, is
                // not treated as Chinese.
                chinesePackCached = DynamicBundle.getLocale().getCountry().equalsIgnoreCase("CN")
                        && DynamicBundle.getLocale().getLanguage().equalsIgnoreCase("zh");
                return chinesePackCached;
            }
            // This is the path for older IDEs, which scans loaded plugins for the Chinese pack's
            // plugin ID.
            List<IdeaPluginDescriptor> loadedPlugins = PluginManager.getLoadedPlugins();
            for (IdeaPluginDescriptor loadedPlugin : loadedPlugins) {
                if (loadedPlugin.getPluginId().getIdString().equals("com.intellij.zh")) {
                    chinesePackCached = true;
                    return chinesePackCached;
                }
            }
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.debug("Failed to list loaded plugins", e);
            }
        }
        // Reached when no plugin matched or when an exception was thrown, and false is cached in
        // both cases.
        chinesePackCached = false;
        return chinesePackCached;
    }
}
