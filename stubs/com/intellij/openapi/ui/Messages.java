/* Stand-in for the IntelliJ Platform API: Messages (not the platform's code). */
package com.intellij.openapi.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialogs on the console: messages go to System.out, a yes/no answer is one line read from
 * System.in ("y" or "yes" means yes; anything else, or end of input, means no).
 */
public class Messages {
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int OK = 0;
    public static final int CANCEL = 2;

    private static final Object lock = new Object();

    /**
     * Asks on the console and ignores the icon, where the platform shows a modal dialog.
     */
    public static int showYesNoDialog(@Nullable String message, @Nullable String title, @Nullable Icon icon) {
        synchronized (lock) {
            System.out.println("[" + title + "] " + message + " (y/N)");
            System.out.flush();
            String answer = readLine();
            if (answer == null) {
                return NO;
            }
            answer = answer.trim();
            return answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes") ? YES : NO;
        }
    }

    /**
     * The project is ignored; the platform uses it to choose the dialog's parent.
     */
    public static int showYesNoDialog(@Nullable Project project, @Nullable String message, @Nullable String title, @Nullable Icon icon) {
        return showYesNoDialog(message, title, icon);
    }

    public static void showInfoMessage(@Nullable String message, @Nullable String title) {
        print(message, title);
    }

    public static void showInfoMessage(@Nullable Project project, @Nullable String message, @Nullable String title) {
        print(message, title);
    }

    public static void showErrorDialog(@Nullable String message, @Nullable String title) {
        print(message, title);
    }

    public static void showErrorDialog(@Nullable Project project, @Nullable String message, @Nullable String title) {
        print(message, title);
    }

    public static void showWarningDialog(@Nullable String message, @Nullable String title) {
        print(message, title);
    }

    public static @NotNull Icon getWarningIcon() {
        return AllIcons.General.WarningDialog;
    }

    public static @NotNull Icon getQuestionIcon() {
        return AllIcons.General.QuestionDialog;
    }

    public static @NotNull Icon getInformationIcon() {
        return AllIcons.General.InformationDialog;
    }

    public static @NotNull Icon getErrorIcon() {
        return AllIcons.General.ErrorDialog;
    }

    /**
     * Info, error and warning messages all print this same line with no dialog or icon; the
     * platform shows a separate dialog for each.
     */
    private static void print(String message, String title) {
        synchronized (lock) {
            System.out.println("[" + title + "] " + message);
            System.out.flush();
        }
    }

    /** Reads one line byte by byte from the current System.in; null at end of input. */
    private static @Nullable String readLine() {
        InputStream in = System.in;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            while (b >= 0 && b != '\n') {
                bytes.write(b);
                b = in.read();
            }
        } catch (IOException e) {
            return null;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
