/* Stand-in for the IntelliJ Platform API: Storage (not the platform's code). */
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {

    String value() default "";
}
