package com.valsato.dart2.bosch.service.internationalization;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Utf8ResourceBundleFormatted {

    private final ResourceBundle bundle;

    public Utf8ResourceBundleFormatted(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String getString(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
