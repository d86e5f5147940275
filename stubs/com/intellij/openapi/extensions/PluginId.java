/* Stand-in for the IntelliJ Platform API: PluginId (not the platform's code). */
package com.intellij.openapi.extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** A plug-in id; one instance per id string. */
public final class PluginId {
    private static final Map<String, PluginId> ids = new ConcurrentHashMap<>();

    private final String idString;

    private PluginId(@NotNull String idString) {
        this.idString = idString;
    }

    public static @NotNull PluginId getId(@NotNull String idString) {
        return ids.computeIfAbsent(idString, PluginId::new);
    }

    public @NotNull String getIdString() {
        return idString;
    }

    @Override
    public String toString() {
        return idString;
    }
}
