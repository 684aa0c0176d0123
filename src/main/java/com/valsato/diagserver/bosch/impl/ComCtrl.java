/*
 * Reads the named HID device and parses its text as Properties, so "bct=running" gives key bct
 * with value running; no data gives null.
 */
package com.valsato.diagserver.bosch.impl;

import com.valsato.hid.HidDriver;

import java.io.*;
import java.util.Properties;

public record ComCtrl(String device) {

    public Properties read() {
        String data = HidDriver.read(device);
        if (data == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(data));
        } catch (IOException e) {
            // Wraps the checked exception so that read can be called inside stream lambdas such as
            // the controller lookup.
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
