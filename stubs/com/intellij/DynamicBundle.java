/* Stand-in for the IntelliJ Platform API: DynamicBundle (not the platform's code). */
package com.intellij;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class DynamicBundle {
    /** The IDE's language: the JVM's default locale. */
    public static @NotNull Locale getLocale() {
        return Locale.getDefault();
    }
}
