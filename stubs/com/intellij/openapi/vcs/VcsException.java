/* Stand-in for the IntelliJ Platform API: VcsException (not the platform's code). */
package com.intellij.openapi.vcs;

public class VcsException extends Exception {
    public VcsException(String message) {
        super(message);
    }

    public VcsException(Throwable cause) {
        super(cause);
    }
}
