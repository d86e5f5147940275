/* Stand-in for the IntelliJ Platform API: ModuleAttachListener (not the platform's code). */
package com.intellij.platform;

import com.intellij.openapi.module.Module;
import com.intellij.util.messages.Topic;

import java.nio.file.Path;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ModuleAttachListener {

    Topic<ModuleAttachListener> TOPIC = Topic.create("module attached or detached", ModuleAttachListener.class);

    default void afterAttach(@NotNull Module module, @Nullable Module parentModule, @NotNull Path imlFile,
                             @NotNull List<Function1<Continuation<? super Unit>, Object>> tasks) {
    }

    default void beforeDetach(@NotNull Module module) {
    }
}
