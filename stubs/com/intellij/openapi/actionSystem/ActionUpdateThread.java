/* Stand-in for the IntelliJ Platform API: ActionUpdateThread (not the platform's code). */
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
    BGT, EDT
}
