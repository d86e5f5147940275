/* Stand-in for the IntelliJ Platform API: NewUI (not the platform's code). */
package com.intellij.ui;

public final class NewUI {
    private NewUI() {
    }

    /** System property idea.stub.newui, true when unset. */
    public static boolean isEnabled() {
        return Boolean.parseBoolean(System.getProperty("idea.stub.newui", "true"));
    }
}
