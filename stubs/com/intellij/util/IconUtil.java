/* Stand-in for the IntelliJ Platform API: IconUtil (not the platform's code). */
package com.intellij.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

public final class IconUtil {
    private IconUtil() {
    }

    /** Paints the icon on a new transparent image of its size (works headless). */
    public static @NotNull Image toImage(@NotNull Icon icon) {
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            icon.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        return image;
    }

    public static @NotNull Icon createImageIcon(@NotNull Image image) {
        return new ImageIcon(image);
    }
}
