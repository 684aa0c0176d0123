/*
 * Builds the set of blacklisted dongle serials from the comma-separated dongle_blacklist global
 * setting, reading the settings afresh on each call.
 */
package com.valsato.beds.service.dongleblacklist.impl;

import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import java.util.*;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class DongleBlacklistFactory {

    public Set<String> createBlacklist() {
        try {
            String serials = SettingsProxy.getInstance().getGlobalSettings().getProperty("dongle_blacklist", "");
            // Example: "A, B,,C" splits into A, " B" and C, since adjacent commas count as one,
            // and trims to {A, B, C}. A missing key gives "" and so an empty set.
            return Arrays.stream(StringUtils.split(serials, ',')).map(String::trim).collect(Collectors.toSet());
        } catch (ConfigurationNotFoundException e) {
            return Set.of();
        }
    }
}
