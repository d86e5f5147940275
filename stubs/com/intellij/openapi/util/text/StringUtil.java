/* Stand-in for the IntelliJ Platform API: StringUtil (not the platform's code). */
package com.intellij.openapi.util.text;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.jetbrains.annotations.NotNull;

public final class StringUtil {

    private static final String[] UNITS = {"B", "kB", "MB", "GB"};

    private StringUtil() {
    }

    /** Formats a byte count with base 1024 and at most two decimals, e.g. "0 B", "1.5 kB", "2 MB". */
    public static @NotNull String formatFileSize(long fileSize) {
        if (Math.abs(fileSize) < 1024) {
            return fileSize + " B";
        }
        BigDecimal value = BigDecimal.valueOf(fileSize);
        BigDecimal base = BigDecimal.valueOf(1024);
        int unit = 0;
        while (unit < UNITS.length - 1 && value.abs().setScale(2, RoundingMode.HALF_UP).compareTo(base) >= 0) {
            value = value.divide(base);
            unit++;
        }
        BigDecimal rounded = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.toPlainString() + " " + UNITS[unit];
    }
}
