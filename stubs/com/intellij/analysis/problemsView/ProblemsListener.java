/* Stand-in for the IntelliJ Platform API: ProblemsListener (not the platform's code). */
package com.intellij.analysis.problemsView;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ProblemsListener {

    Topic<ProblemsListener> TOPIC = Topic.create("problems view", ProblemsListener.class);

    default void problemAppeared(@NotNull Problem problem) {
    }

    default void problemDisappeared(@NotNull Problem problem) {
    }

    default void problemUpdated(@NotNull Problem problem) {
    }
}
