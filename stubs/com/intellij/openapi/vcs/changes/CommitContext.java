/* Stand-in for the IntelliJ Platform API: CommitContext (not the platform's code). */
package com.intellij.openapi.vcs.changes;

/** State shared by the handlers of one commit. */
public class CommitContext {
}
