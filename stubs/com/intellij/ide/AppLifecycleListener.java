/* Stand-in for the IntelliJ Platform API: AppLifecycleListener (not the platform's code). */
package com.intellij.ide;

import com.intellij.util.messages.Topic;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AppLifecycleListener {

    Topic<AppLifecycleListener> TOPIC = Topic.create("application lifecycle", AppLifecycleListener.class);

    default void appFrameCreated(@NotNull List<String> commandLineArgs) {
    }
}
