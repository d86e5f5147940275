/* Stand-in for the IntelliJ Platform API: Topic (not the platform's code). */
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

/** A message bus topic. Two topics are equal when they have the same listener interface. */
public final class Topic<L> {

    private final String displayName;
    private final Class<L> listenerClass;

    private Topic(@NotNull String displayName, @NotNull Class<L> listenerClass) {
        this.displayName = displayName;
        this.listenerClass = listenerClass;
    }

    public static <L> @NotNull Topic<L> create(@NotNull String displayName, @NotNull Class<L> listenerClass) {
        return new Topic<>(displayName, listenerClass);
    }

    public @NotNull String getDisplayName() {
        return displayName;
    }

    public @NotNull Class<L> getListenerClass() {
        return listenerClass;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Topic<?> other && other.listenerClass == listenerClass;
    }

    @Override
    public int hashCode() {
        return listenerClass.hashCode();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
