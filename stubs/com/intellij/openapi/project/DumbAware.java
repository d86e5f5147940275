/* Stand-in for the IntelliJ Platform API: DumbAware (not the platform's code). */
package com.intellij.openapi.project;

/** Marks what may run while indexes are being built. */
public interface DumbAware {
}
