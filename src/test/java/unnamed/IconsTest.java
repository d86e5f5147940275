/*
 * Checks MyIconPathPatcher. When enabled, it redirects platform icon paths to the plugin's icons
 * for the chosen theme. It returns null, leaving the path alone, when disabled, when the master
 * switch is off or when no lookup matches. folderIconWith installs the patcher through
 * appFrameCreated, loads the folder icon and then removes the patcher, so later tests see
 * unpatched icons.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.IconLoader;

import java.util.List;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.Test;

class IconsTest {

    private static String folderIconWith(int theme, boolean enabled) {
        SettingsIDEService settings = Ide.start(false);
        settings.setEnableBetterNewUIFolderIcons(enabled);
        settings.setBetterNewUIFolderIconsThemeIdx(theme);
        MyIconPathPatcher patcher = new MyIconPathPatcher();
        // Calling appFrameCreated with an empty list is what registers the patcher with IconLoader
        // here.
        patcher.appFrameCreated(List.of());
        try {
            return IconLoader.getIcon("/nodes/folder.svg", AllIcons.class).toString();
        } finally {
            IconLoader.removePathPatcher(patcher);
        }
    }

    @Test
    void folderIconsComeFromTheChosenTheme() {
        assertTrue(folderIconWith(0, true).endsWith("extraidetweaks/icons/patch/theme0/folder.svg"));
        assertTrue(folderIconWith(1, true).endsWith("extraidetweaks/icons/patch/theme1/folder.svg"));
        // With the feature off, the icon's text is the original platform path.
        assertEquals("/nodes/folder.svg", folderIconWith(0, false));
    }

    @Test
    void pathLookupTriesExactThenWithoutSlashThenFileName() {
        SettingsIDEService settings = Ide.start(false);
        settings.setEnableBetterNewUIFolderIcons(true);
        MyIconPathPatcher patcher = new MyIconPathPatcher();
        // Fresh settings give theme 0, and "/nodes/Module.svg" maps to module.svg in that theme.
        assertEquals("extraidetweaks/icons/patch/theme0/module.svg", patcher.patchPath("/nodes/Module.svg", null));
        assertEquals("extraidetweaks/icons/patch/theme0/pythonProject.svg",
                patcher.patchPath("/icons/com/jetbrains/pythonCore/python/pythonClosed.svg", null));
        // A known file name under another directory is not patched, so a path is not matched just
        // because its last segment appears in the table.
        assertNull(patcher.patchPath("/other/nodes/folder.svg", null));
        assertNull(patcher.patchPath("/x", null));
        settings.setEnableAllFeatures(false);
        // After the master switch goes off, even a path that matched before gives null.
        assertNull(new MyIconPathPatcher().patchPath("/nodes/Module.svg", null));
    }
}
