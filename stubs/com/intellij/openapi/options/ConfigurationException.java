/* Stand-in for the IntelliJ Platform API: ConfigurationException (not the platform's code). */
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
