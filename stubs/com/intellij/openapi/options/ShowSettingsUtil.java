/* Stand-in for the IntelliJ Platform API: ShowSettingsUtil (not the platform's code). */
package com.intellij.openapi.options;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps the registered settings pages. */
public final class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

    private final List<Configurable> configurables = new CopyOnWriteArrayList<>();

    private ShowSettingsUtil() {
    }

    public static @NotNull ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    /** Host side: adds a settings page. */
    public void registerConfigurable(@NotNull Configurable configurable) {
        configurables.add(configurable);
    }

    public @NotNull List<Configurable> getConfigurables() {
        return List.copyOf(configurables);
    }

    /** The first registered page of this class, or null. */
    public <T extends Configurable> @Nullable T findConfigurable(@NotNull Class<T> configurableClass) {
        for (Configurable configurable : configurables) {
            if (configurableClass.isInstance(configurable)) {
                return configurableClass.cast(configurable);
            }
        }
        return null;
    }
}
