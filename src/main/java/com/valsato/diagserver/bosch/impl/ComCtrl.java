package com.valsato.diagserver.bosch.impl;

import com.valsato.hid.HidDriver;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ComCtrl {

    private final String device;

    public ComCtrl(String device) {
        this.device = device;
    }

    public String getDevice() {
        return device;
    }

    public Properties read() {
        String data = HidDriver.read(device);
        if (data == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(data));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
