/* Stand-in for the IntelliJ Platform API: ProcessCanceledException (not the platform's code). */
package com.intellij.openapi.progress;

/** Thrown to stop work that was cancelled. */
public class ProcessCanceledException extends RuntimeException {

    public ProcessCanceledException() {
    }

    public ProcessCanceledException(Throwable cause) {
        super(cause);
    }
}
