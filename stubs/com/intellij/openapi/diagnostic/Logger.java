/* Stand-in for the IntelliJ Platform API: Logger (not the platform's code). */
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Writes one line "LEVEL [category] message" to System.err, plus the stack trace of a throwable. */
public class Logger {

    private final String category;

    private Logger(@NotNull String category) {
        this.category = category;
    }

    public static @NotNull Logger getInstance(@NotNull Class<?> cl) {
        return new Logger(cl.getName());
    }

    public static @NotNull Logger getInstance(@NotNull String category) {
        return new Logger(category);
    }

    /** True when the system property idea.log.debug is "true". */
    public boolean isDebugEnabled() {
        return "true".equals(System.getProperty("idea.log.debug"));
    }

    public void debug(String message) {
        if (isDebugEnabled()) {
            print("DEBUG", message, null);
        }
    }

    public void debug(String message, @Nullable Throwable t) {
        if (isDebugEnabled()) {
            print("DEBUG", message, t);
        }
    }

    /** Logs the message followed by the details, when debug is enabled. */
    public void debug(String message, Object @NotNull ... details) {
        if (isDebugEnabled()) {
            StringBuilder text = new StringBuilder(String.valueOf(message));
            for (Object detail : details) {
                text.append(' ').append(detail);
            }
            print("DEBUG", text.toString(), null);
        }
    }

    public void info(String message) {
        print("INFO", message, null);
    }

    public void warn(String message) {
        print("WARN", message, null);
    }

    public void warn(@NotNull Throwable t) {
        print("WARN", String.valueOf(t), t);
    }

    public void warn(String message, @Nullable Throwable t) {
        print("WARN", message, t);
    }

    /** Logs a warning; the stack trace is printed only when debug is enabled. */
    public void warnWithDebug(String message, @NotNull Throwable t) {
        print("WARN", message + ": " + t, isDebugEnabled() ? t : null);
    }

    /** Logs a warning; the stack trace is printed only when debug is enabled. */
    public void warnWithDebug(@NotNull Throwable t) {
        print("WARN", String.valueOf(t), isDebugEnabled() ? t : null);
    }

    public void error(String message) {
        print("ERROR", message, null);
    }

    public void error(@NotNull Throwable t) {
        print("ERROR", String.valueOf(t), t);
    }

    public void error(String message, @Nullable Throwable t) {
        print("ERROR", message, t);
    }

    private void print(String level, String message, @Nullable Throwable t) {
        synchronized (System.err) {
            System.err.println(level + " [" + category + "] " + message);
            if (t != null) {
                t.printStackTrace(System.err);
            }
        }
    }
}
