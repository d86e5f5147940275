/* Stand-in for the IntelliJ Platform API: JBColor (not the platform's code). */
package com.intellij.ui;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

/** A color with a variant for dark themes; the stand-in has no dark theme, so it is the regular color. */
public class JBColor extends Color {
    private final Color dark;

    public JBColor(@NotNull Color regular, @NotNull Color dark) {
        super(regular.getRGB(), true);
        this.dark = dark;
    }

    public static final JBColor blue = new JBColor(Color.blue, new Color(0x589df6));
    public static final JBColor BLUE = blue;
    public static final JBColor gray = new JBColor(Color.gray, Color.gray);
    public static final JBColor GRAY = gray;
    public static final JBColor red = new JBColor(Color.red, new Color(0xff6464));
    public static final JBColor RED = red;
}
