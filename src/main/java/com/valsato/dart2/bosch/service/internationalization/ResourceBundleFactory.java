package com.valsato.dart2.bosch.service.internationalization;

import java.util.ResourceBundle;

public final class ResourceBundleFactory {

    // Properties bundles are read as UTF-8 since Java 9.
    public static Utf8ResourceBundleFormatted newDefaultResourceBundle() {
        return new Utf8ResourceBundleFormatted(ResourceBundle.getBundle("messages"));
    }
}
