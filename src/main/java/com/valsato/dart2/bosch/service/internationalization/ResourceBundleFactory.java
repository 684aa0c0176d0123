/*
 * Wraps the default-locale "messages" resource bundle in the formatting record; getBundle throws
 * MissingResourceException if no such bundle exists.
 */
package com.valsato.dart2.bosch.service.internationalization;

import java.util.ResourceBundle;

public class ResourceBundleFactory {

    public static Utf8ResourceBundleFormatted newDefaultResourceBundle() {
        return new Utf8ResourceBundleFormatted(ResourceBundle.getBundle("messages"));
    }
}
