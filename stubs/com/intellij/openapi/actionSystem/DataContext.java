/* Stand-in for the IntelliJ Platform API: DataContext (not the platform's code). */
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataContext {
    @Nullable Object getData(@NotNull String dataId);

    @SuppressWarnings("unchecked")
    default <T> @Nullable T getData(@NotNull DataKey<T> key) {
        return (T) getData(key.getName());
    }
}
