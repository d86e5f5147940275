/* Stand-in for the IntelliJ Platform API: CheckinHandlersManager (not the platform's code). */
package com.intellij.openapi.vcs.checkin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class CheckinHandlersManager {
    private static final CheckinHandlersManager INSTANCE = new CheckinHandlersManager();

    private final List<CheckinHandlerFactory> factories = new CopyOnWriteArrayList<>();

    private CheckinHandlersManager() {
    }

    public static @NotNull CheckinHandlersManager getInstance() {
        return INSTANCE;
    }

    /** Host side: adds a factory, as plugin.xml would. */
    public void registerCheckinHandlerFactory(@NotNull CheckinHandlerFactory factory) {
        factories.add(factory);
    }

    public @NotNull List<CheckinHandlerFactory> getRegisteredCheckinHandlerFactories() {
        return List.copyOf(factories);
    }
}
