/* Stand-in for the IntelliJ Platform API: EDT (not the platform's code). */
package com.intellij.util.ui;

import javax.swing.SwingUtilities;

public final class EDT {

    private EDT() {
    }

    public static boolean isCurrentThreadEdt() {
        return SwingUtilities.isEventDispatchThread();
    }
}
