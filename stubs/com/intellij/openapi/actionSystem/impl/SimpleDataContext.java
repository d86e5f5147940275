/* Stand-in for the IntelliJ Platform API: SimpleDataContext (not the platform's code). */
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A data context over a fixed map of values. */
public final class SimpleDataContext implements DataContext {
    private final Map<String, Object> values;

    private SimpleDataContext(@NotNull Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public @Nullable Object getData(@NotNull String dataId) {
        return values.get(dataId);
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }

    public static @NotNull DataContext getProjectContext(@NotNull Project project) {
        return builder().add(CommonDataKeys.PROJECT, project).build();
    }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder() {
        }

        public <T> @NotNull Builder add(@NotNull DataKey<T> key, @Nullable T value) {
            values.put(key.getName(), value);
            return this;
        }

        public @NotNull DataContext build() {
            return new SimpleDataContext(new HashMap<>(values));
        }
    }
}
