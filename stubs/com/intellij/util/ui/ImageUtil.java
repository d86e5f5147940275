/* Stand-in for the IntelliJ Platform API: ImageUtil (not the platform's code). */
package com.intellij.util.ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

public final class ImageUtil {
    private ImageUtil() {
    }

    /** Draws the image scaled onto a new transparent image of the given size. */
    public static @NotNull Image scaleImage(@NotNull Image image, int width, int height) {
        BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        } finally {
            g.dispose();
        }
        return scaled;
    }
}
