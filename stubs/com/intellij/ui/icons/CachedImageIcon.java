/* Stand-in for the IntelliJ Platform API: CachedImageIcon (not the platform's code). */
package com.intellij.ui.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A plain 16x16 icon that remembers the path asked for and the resource it resolved to (no rendering of the image). */
public final class CachedImageIcon implements Icon {
    private static final int SIZE = 16;

    private final String originalPath;
    private final URL url;

    public CachedImageIcon(@NotNull String originalPath, @Nullable URL url) {
        this.originalPath = originalPath;
        this.url = url;
    }

    public @NotNull String getOriginalPath() {
        return originalPath;
    }

    /** The resolved resource, or null when it does not exist. */
    public @Nullable URL getURL() {
        return url;
    }

    /** Draws a plain box outline when the resource was found, nothing otherwise. */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (url != null) {
            Color old = g.getColor();
            g.setColor(Color.GRAY);
            g.drawRect(x + 1, y + 1, SIZE - 3, SIZE - 3);
            g.setColor(old);
        }
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }

    @Override
    public String toString() {
        return url != null ? url.toString() : originalPath;
    }
}
