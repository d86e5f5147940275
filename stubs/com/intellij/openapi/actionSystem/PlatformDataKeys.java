/* Stand-in for the IntelliJ Platform API: PlatformDataKeys (not the platform's code). */
package com.intellij.openapi.actionSystem;

import java.awt.Component;

public class PlatformDataKeys {
    public static final DataKey<Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
}
