package com.valsato.beds.settings;

import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SettingsProxy {

    private static final SettingsProxy INSTANCE = new SettingsProxy();

    public static SettingsProxy getInstance() {
        return INSTANCE;
    }

    public Settings getInternalSettings() throws ConfigurationNotFoundException {
        try (InputStream in = SettingsProxy.class.getResourceAsStream("/internal.properties")) {
            return load(in);
        } catch (IOException | NullPointerException e) {
            throw new ConfigurationNotFoundException("internal.properties not found");
        }
    }

    public Settings getGlobalSettings() throws ConfigurationNotFoundException {
        String path = System.getProperty("ebike.config", "config/global.properties");
        try (InputStream in = new FileInputStream(path)) {
            return load(in);
        } catch (IOException e) {
            throw new ConfigurationNotFoundException("Global settings not found: " + path);
        }
    }

    public String getDataPath() throws ConfigurationNotFoundException {
        return getGlobalSettings().getString("data_path");
    }

    private static Settings load(InputStream in) throws IOException {
        Settings settings = new Settings();
        settings.load(in);
        return settings;
    }

    public static class Settings extends Properties {

        public String getString(String key) throws ConfigurationNotFoundException {
            String value = getProperty(key);
            if (value == null) {
                throw new ConfigurationNotFoundException("Setting not found: " + key);
            }
            return value;
        }

        public boolean getBoolean(String key) throws ConfigurationNotFoundException {
            return Boolean.parseBoolean(getString(key));
        }
    }
}
