/*
 * Checked exception raised when a settings source or a settings key cannot be found.
 */
package com.valsato.dart2.framework.plugins.exceptions;

public class ConfigurationNotFoundException extends Exception {

    public ConfigurationNotFoundException(String message) {
        super(message);
    }
}
