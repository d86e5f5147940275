/* Stand-in for the IntelliJ Platform API: DesktopLayout (not the platform's code). */
package com.intellij.openapi.wm.impl;

import org.jetbrains.annotations.NotNull;

/** A named tool window layout. */
public class DesktopLayout {

    private final String name;

    public DesktopLayout(@NotNull String name) {
        this.name = name;
    }

    public @NotNull String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DesktopLayout '" + name + "'";
    }
}
