/* Stand-in for the IntelliJ Platform API: TrustedPathsSettings (not the platform's code). */
package com.intellij.ide.impl;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** The trusted locations; initially those of the system property idea.trusted.paths. */
public class TrustedPathsSettings {

    private static final TrustedPathsSettings INSTANCE = new TrustedPathsSettings();

    private final List<String> trustedPaths = new CopyOnWriteArrayList<>();

    private TrustedPathsSettings() {
        String property = System.getProperty("idea.trusted.paths", "");
        for (String entry : property.split(File.pathSeparator)) {
            if (!entry.isBlank()) {
                trustedPaths.add(entry.trim());
            }
        }
    }

    public static @NotNull TrustedPathsSettings getInstance() {
        return INSTANCE;
    }

    /** A copy of the trusted locations. */
    public @NotNull List<String> getTrustedPaths() {
        return new ArrayList<>(trustedPaths);
    }

    /** HOST: adds a trusted location. */
    public void addTrustedPath(@NotNull String path) {
        trustedPaths.add(path);
    }

    /** True when the path is a trusted location or lies under one. */
    public boolean isPathTrusted(@NotNull Path path) {
        Path normalized = path.toAbsolutePath().normalize();
        for (String trusted : trustedPaths) {
            if (normalized.startsWith(Path.of(trusted).toAbsolutePath().normalize())) {
                return true;
            }
        }
        return false;
    }
}
