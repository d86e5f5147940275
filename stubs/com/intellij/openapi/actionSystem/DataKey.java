/* Stand-in for the IntelliJ Platform API: DataKey (not the platform's code). */
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

/** A typed name under which a data context holds a value. Two keys with the same name are equal. */
public final class DataKey<T> {
    private final String name;

    private DataKey(@NotNull String name) {
        this.name = name;
    }

    public static <T> @NotNull DataKey<T> create(@NotNull String name) {
        return new DataKey<>(name);
    }

    public @NotNull String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataKey && ((DataKey<?>) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
