/* Stand-in for the IntelliJ Platform API: Strings (not the platform's code). */
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.Nullable;

public final class Strings {

    private Strings() {
    }

    public static boolean isNotEmpty(@Nullable String s) {
        return s != null && !s.isEmpty();
    }
}
