package com.valsato.ebike.utils;

import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class ConfigUtil {

    public static boolean configFileValidation() throws ConfigurationNotFoundException {
        return SettingsProxy.getInstance().getGlobalSettings().values().stream().noneMatch(value -> StringUtils.isBlank((String) value));
    }

    public static String getDisplayVersion() throws ConfigurationNotFoundException {
        return SettingsProxy.getInstance().getInternalSettings().getString("version");
    }

    public static String getFullVersion() throws ConfigurationNotFoundException {
        return getDisplayVersion() + " build " + SettingsProxy.getInstance().getInternalSettings().getString("build");
    }
}
