/* Stand-in for the IntelliJ Platform API: ColorUtil (not the platform's code). */
package com.intellij.ui;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** "rrggbb" in lowercase hex. */
    public static @NotNull String toHex(@NotNull Color color) {
        return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
