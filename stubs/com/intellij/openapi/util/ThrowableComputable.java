/* Stand-in for the IntelliJ Platform API: ThrowableComputable (not the platform's code). */
package com.intellij.openapi.util;

@FunctionalInterface
public interface ThrowableComputable<T, E extends Throwable> {

    T compute() throws E;
}
