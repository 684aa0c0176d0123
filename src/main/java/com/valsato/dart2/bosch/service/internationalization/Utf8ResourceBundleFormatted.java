/*
 * Thin record over a ResourceBundle whose varargs overload fills MessageFormat placeholders, so
 * "Dongle {0}" with "A1" gives "Dongle A1".
 */
package com.valsato.dart2.bosch.service.internationalization;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public record Utf8ResourceBundleFormatted(ResourceBundle bundle) {

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String getString(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
