/*
 * Replaces the IDE's built-in folder, module and some extra folder icon resource paths with SVGs
 * bundled in this plugin. When the IDE frame is created, the patcher registers itself with
 * IconLoader, but only if the better-folder-icons setting is on and either the new UI is active or
 * the regular-UI override is set. IconLoader then asks patchPath for a replacement path and asks
 * getContextClassLoader which class loader should load it. The replacement map is built once by
 * loadThemeIcons, from the settings as they are when the patcher is constructed, and kept in
 * allIcons.
 */
package unnamed;

import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.IconPathPatcher;
import com.intellij.ui.NewUI;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyIconPathPatcher extends IconPathPatcher implements AppLifecycleListener {
    @NonNls
    private final static Logger logger = Logger.getInstance(MyIconPathPatcher.class);

    /**
     * Map from an original icon resource path to a replacement path inside this plugin's
     * resources. It is set by initIconPaths and is never null afterwards, because loadThemeIcons
     * never returns null. When it is empty, patchPath returns null for every path.
     */
    private Map<String, String> allIcons;

    @Override
    public void appFrameCreated(@NotNull List<String> commandLineArgs) {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        // This is the same condition that loadThemeIcons uses to fill the map. The master
        // getEnableAllFeatures switch is not checked here, so the patcher can be installed with an
        // empty map, which leaves every icon unchanged.
        if (settings.getEnableBetterNewUIFolderIcons()
              && (NewUI.isEnabled() || settings.getEnableBetterNewUIFolderIconsEvenOnRegularUI())) {
            logger.info("Install icon path patcher " + getClass().getCanonicalName());
            // Once installed, IconLoader consults patchPath and getContextClassLoader of this
            // instance for icon lookups; no uninstall call appears here.
            IconLoader.installPathPatcher(this);
        } else {
            logger.info("Don't install icon path patcher " + getClass().getCanonicalName() + " because it's disabled by plugin config");
        }
    }

    @NotNull
    public static Map<String, String> loadThemeIcons() {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        if (!settings.getEnableAllFeatures()) {
            // The empty map returned here is immutable, which is acceptable because callers only
            // read from it.
            return Collections.emptyMap();
        }
        Map<String, String> allIcons = new HashMap<>();
        if (settings.getEnableBetterNewUIFolderIcons()
              && (NewUI.isEnabled() || settings.getEnableBetterNewUIFolderIconsEvenOnRegularUI())) {
            int chosenIconPack = settings.getBetterNewUIFolderIconsThemeIdx();
            switch (chosenIconPack) {
                case 0:
                    // Keys must equal the path string IconLoader passes, or one of the shorter
                    // forms that patchPath derives from it. Values have no leading slash and are
                    // resolved through this class's loader.
                    allIcons.put("/modules/excludeRoot.svg", "extraidetweaks/icons/patch/theme0/excludeRoot.svg");
                    allIcons.put("/modules/generated.svg", "extraidetweaks/icons/patch/theme0/generated.svg");
                    allIcons.put("/modules/generatedSourceRoot.svg", "extraidetweaks/icons/patch/theme0/generatedSource.svg");
                    allIcons.put("/modules/generatedTestRoot.svg", "extraidetweaks/icons/patch/theme0/generatedTestRoot.svg");
                    allIcons.put("/modules/resourcesRoot.svg", "extraidetweaks/icons/patch/theme0/resourcesRoot.svg");
                    allIcons.put("/modules/sourceRoot.svg", "extraidetweaks/icons/patch/theme0/sourceRoot.svg");
                    allIcons.put("/modules/testResourcesRoot.svg", "extraidetweaks/icons/patch/theme0/testResourcesRoot.svg");
                    allIcons.put("/modules/testRoot.svg", "extraidetweaks/icons/patch/theme0/testRoot.svg");
                    allIcons.put("/nodes/folder.svg", "extraidetweaks/icons/patch/theme0/folder.svg");
                    allIcons.put("/nodes/Module.svg", "extraidetweaks/icons/patch/theme0/module.svg");
                    allIcons.put("/nodes/package.svg", "extraidetweaks/icons/patch/theme0/package.svg");
                    allIcons.put("/nodes/ideaProject.svg", "extraidetweaks/icons/patch/theme0/ideaProject.svg");
                    // Unlike the other keys, this key has no leading slash. Because patchPath
                    // strips one leading slash, it matches both "icons/com/.../pythonClosed.svg"
                    // and "/icons/com/.../pythonClosed.svg".
                    allIcons.put("icons/com/jetbrains/pythonCore/python/pythonClosed.svg", "extraidetweaks/icons/patch/theme0/pythonProject.svg");

                    // Each extra-icons name appears once plain and once under "newui/", and both
                    // keys point to the same replacement file.
                    allIcons.put("/extra-icons/folder_kmp_common.svg", "extraidetweaks/icons/patch/theme0/folder_kmp_common.svg");
                    allIcons.put("/extra-icons/newui/folder_kmp_common.svg", "extraidetweaks/icons/patch/theme0/folder_kmp_common.svg");
                    allIcons.put("/extra-icons/folder_os_android.svg", "extraidetweaks/icons/patch/theme0/folder_os_android.svg");
                    allIcons.put("/extra-icons/folder_os_ios.svg", "extraidetweaks/icons/patch/theme0/folder_os_ios.svg");
                    allIcons.put("/extra-icons/folder_os_linux.svg", "extraidetweaks/icons/patch/theme0/folder_os_linux.svg");
                    allIcons.put("/extra-icons/folder_os_macos.svg", "extraidetweaks/icons/patch/theme0/folder_os_macos.svg");
                    allIcons.put("/extra-icons/folder_os_web.svg", "extraidetweaks/icons/patch/theme0/folder_os_web.svg");
                    allIcons.put("/extra-icons/folder_os_windows.svg", "extraidetweaks/icons/patch/theme0/folder_os_windows.svg");
                    allIcons.put("/extra-icons/newui/folder_os_android.svg", "extraidetweaks/icons/patch/theme0/folder_os_android.svg");
                    allIcons.put("/extra-icons/newui/folder_os_ios.svg", "extraidetweaks/icons/patch/theme0/folder_os_ios.svg");
                    allIcons.put("/extra-icons/newui/folder_os_linux.svg", "extraidetweaks/icons/patch/theme0/folder_os_linux.svg");
                    allIcons.put("/extra-icons/newui/folder_os_macos.svg", "extraidetweaks/icons/patch/theme0/folder_os_macos.svg");
                    allIcons.put("/extra-icons/newui/folder_os_web.svg", "extraidetweaks/icons/patch/theme0/folder_os_web.svg");
                    allIcons.put("/extra-icons/newui/folder_os_windows.svg", "extraidetweaks/icons/patch/theme0/folder_os_windows.svg");
                    allIcons.put("/extra-icons/folder_tmp.svg", "extraidetweaks/icons/patch/theme0/folder_tmp.svg");
                    allIcons.put("/extra-icons/newui/folder_tmp.svg", "extraidetweaks/icons/patch/theme0/folder_tmp.svg");
                    break;
                case 1:
                    // Theme 1 uses exactly the same keys as theme 0; only the replacement
                    // directory differs.
                    allIcons.put("/modules/excludeRoot.svg", "extraidetweaks/icons/patch/theme1/excludeRoot.svg");
                    allIcons.put("/modules/generated.svg", "extraidetweaks/icons/patch/theme1/generated.svg");
                    allIcons.put("/modules/generatedSourceRoot.svg", "extraidetweaks/icons/patch/theme1/generatedSource.svg");
                    allIcons.put("/modules/generatedTestRoot.svg", "extraidetweaks/icons/patch/theme1/generatedTestRoot.svg");
                    allIcons.put("/modules/resourcesRoot.svg", "extraidetweaks/icons/patch/theme1/resourcesRoot.svg");
                    allIcons.put("/modules/sourceRoot.svg", "extraidetweaks/icons/patch/theme1/sourceRoot.svg");
                    allIcons.put("/modules/testResourcesRoot.svg", "extraidetweaks/icons/patch/theme1/testResourcesRoot.svg");
                    allIcons.put("/modules/testRoot.svg", "extraidetweaks/icons/patch/theme1/testRoot.svg");
                    allIcons.put("/nodes/folder.svg", "extraidetweaks/icons/patch/theme1/folder.svg");
                    allIcons.put("/nodes/Module.svg", "extraidetweaks/icons/patch/theme1/module.svg");
                    allIcons.put("/nodes/package.svg", "extraidetweaks/icons/patch/theme1/package.svg");
                    allIcons.put("/nodes/ideaProject.svg", "extraidetweaks/icons/patch/theme1/ideaProject.svg");
                    allIcons.put("icons/com/jetbrains/pythonCore/python/pythonClosed.svg", "extraidetweaks/icons/patch/theme1/pythonProject.svg");

                    allIcons.put("/extra-icons/folder_kmp_common.svg", "extraidetweaks/icons/patch/theme1/folder_kmp_common.svg");
                    allIcons.put("/extra-icons/newui/folder_kmp_common.svg", "extraidetweaks/icons/patch/theme1/folder_kmp_common.svg");
                    allIcons.put("/extra-icons/folder_os_android.svg", "extraidetweaks/icons/patch/theme1/folder_os_android.svg");
                    allIcons.put("/extra-icons/folder_os_ios.svg", "extraidetweaks/icons/patch/theme1/folder_os_ios.svg");
                    allIcons.put("/extra-icons/folder_os_linux.svg", "extraidetweaks/icons/patch/theme1/folder_os_linux.svg");
                    allIcons.put("/extra-icons/folder_os_macos.svg", "extraidetweaks/icons/patch/theme1/folder_os_macos.svg");
                    allIcons.put("/extra-icons/folder_os_web.svg", "extraidetweaks/icons/patch/theme1/folder_os_web.svg");
                    allIcons.put("/extra-icons/folder_os_windows.svg", "extraidetweaks/icons/patch/theme1/folder_os_windows.svg");
                    allIcons.put("/extra-icons/newui/folder_os_android.svg", "extraidetweaks/icons/patch/theme1/folder_os_android.svg");
                    allIcons.put("/extra-icons/newui/folder_os_ios.svg", "extraidetweaks/icons/patch/theme1/folder_os_ios.svg");
                    allIcons.put("/extra-icons/newui/folder_os_linux.svg", "extraidetweaks/icons/patch/theme1/folder_os_linux.svg");
                    allIcons.put("/extra-icons/newui/folder_os_macos.svg", "extraidetweaks/icons/patch/theme1/folder_os_macos.svg");
                    allIcons.put("/extra-icons/newui/folder_os_web.svg", "extraidetweaks/icons/patch/theme1/folder_os_web.svg");
                    allIcons.put("/extra-icons/newui/folder_os_windows.svg", "extraidetweaks/icons/patch/theme1/folder_os_windows.svg");
                    allIcons.put("/extra-icons/folder_tmp.svg", "extraidetweaks/icons/patch/theme1/folder_tmp.svg");
                    allIcons.put("/extra-icons/newui/folder_tmp.svg", "extraidetweaks/icons/patch/theme1/folder_tmp.svg");
                    break;
                // Any other index leaves the map empty, and the log line still reports "Loaded 0
                // icons".
                default:
                    break;
            }
            logger.info("Loaded " + allIcons.size() + " icons from theme pack idx " + chosenIconPack);
        }
        return allIcons;
    }

    public MyIconPathPatcher() {
        // Loads the map eagerly, so settings changed after construction are not seen until a new
        // patcher is created.
        initIconPaths();
    }

    @Override
    public @Nullable ClassLoader getContextClassLoader(@NotNull String path, @Nullable ClassLoader originalClassLoader) {
        // Always returns this plugin's class loader, whatever the path is, so the replacement
        // paths returned by patchPath resolve against the plugin's own resources. The original
        // loader is ignored.
        return MyIconPathPatcher.class.getClassLoader();
    }

    @Override
    public @Nullable String patchPath(@NotNull String path, @Nullable ClassLoader classLoader) {
        // This is a fallback that builds the map if it has not been set yet; the constructor
        // normally sets it first.
        if (allIcons == null) {
            initIconPaths();
        }
        // Lookups run in order: the exact path, then the path without its leading slash, then the
        // bare file name. The first hit wins.
        if (allIcons.containsKey(path)) {
            return allIcons.get(path);
        }
        // Requiring a length greater than 2 means "/" and two-character paths such as "/x" are
        // never stripped. For example, "/icons/com/jetbrains/pythonCore/python/pythonClosed.svg"
        // becomes "icons/com/..." and matches here.
        if (path.startsWith("/") && path.length() > 2) {
            String shortPath = path.substring(1);
            if (allIcons.containsKey(shortPath)) {
                return allIcons.get(shortPath);
            }
        }
        // File.getName keeps only the last path segment; for example, "/nodes/folder.svg" becomes
        // "folder.svg".
        String fileName = new File(path).getName();
        if (allIcons.containsKey(fileName)) {
            return allIcons.get(fileName);
        }
        // Returning null tells IconLoader to keep the original icon path.
        return null;
    }

    private void initIconPaths() {
        allIcons = loadThemeIcons();
    }
}
