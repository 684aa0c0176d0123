/*
 * Reads the dongle serial from the "dongle" HID device and trims it; StringUtils.trim passes null
 * through as null.
 */
package com.valsato.bosch.plugin.unitoken;

import com.valsato.dart2.framework.plugins.interfaces.TokenDartPlugin;
import com.valsato.hid.HidDriver;

import org.apache.commons.lang3.StringUtils;

public class TokenPluginLocal implements TokenDartPlugin {

    @Override
    public String readDongleSerial() {
        return StringUtils.trim(HidDriver.read("dongle"));
    }
}
