/*
 * Loads settings into a Properties subclass. Internal settings come from a classpath resource.
 * Global settings come from a file whose path the ebike.config system property can override. Each
 * call reads its source again, since nothing is cached. Any failure to open or parse becomes a
 * ConfigurationNotFoundException naming the source.
 */
package com.valsato.beds.settings;

import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import java.io.*;
import java.util.Properties;
import java.util.concurrent.Callable;

public class SettingsProxy {

    private static final SettingsProxy INSTANCE = new SettingsProxy();

    public static SettingsProxy getInstance() {
        return INSTANCE;
    }

    public Settings getInternalSettings() throws ConfigurationNotFoundException {
        return load("internal.properties", () -> SettingsProxy.class.getResourceAsStream("/internal.properties"));
    }

    public Settings getGlobalSettings() throws ConfigurationNotFoundException {
        // Without the system property, the relative path config/global.properties is resolved
        // against the working directory.
        String path = System.getProperty("ebike.config", "config/global.properties");
        return load(path, () -> new FileInputStream(path));
    }

    public String getDataPath() throws ConfigurationNotFoundException {
        return getGlobalSettings().getString("data_path");
    }

    private static Settings load(String name, Callable<InputStream> source) throws ConfigurationNotFoundException {
        // getResourceAsStream returns null for a missing resource; settings.load then throws, and
        // the catch turns that into the not-found exception.
        try (InputStream in = source.call()) {
            Settings settings = new Settings();
            settings.load(in);
            return settings;
        } catch (Exception e) {
            throw new ConfigurationNotFoundException("Settings not found: " + name);
        }
    }

    public static class Settings extends Properties {

        public String getString(String key) throws ConfigurationNotFoundException {
            String value = getProperty(key);
            // A missing key throws instead of returning null; an empty value passes through as "".
            if (value == null) {
                throw new ConfigurationNotFoundException("Setting not found: " + key);
            }
            return value;
        }

        public boolean getBoolean(String key) throws ConfigurationNotFoundException {
            // Any value other than a case-insensitive "true" gives false, while a missing key
            // throws.
            return Boolean.parseBoolean(getString(key));
        }
    }
}
