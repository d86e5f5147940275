/* Stand-in for the IntelliJ Platform API: NativeFileType (not the platform's code). */
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class NativeFileType {
    private static final Logger log = Logger.getInstance(NativeFileType.class);

    private NativeFileType() {
    }

    /** Opens the file with the application the desktop associates with it; false when that cannot be done. */
    public static boolean openAssociatedApplication(@NotNull VirtualFile file) {
        if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            log.info("Cannot open " + file.getPath() + " with its associated application: no desktop support");
            return false;
        }
        try {
            Desktop.getDesktop().open(new File(file.getPath()));
            return true;
        } catch (Exception e) {
            log.warn("Failed to open " + file.getPath() + " with its associated application", e);
            return false;
        }
    }
}
