/*
 * On every HID connection event, whatever the device, rereads the dongle serial from the token
 * plugin and notifies listeners only when it differs from the stored one.
 */
package com.valsato.beds.service.donglemanager.impl;

import com.valsato.beds.service.donglemanager.api.DongleManager;
import com.valsato.dart2.framework.plugins.interfaces.TokenDartPlugin;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBasedDongleManager implements DongleManager {

    private TokenDartPlugin token;
    private List<DongleStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until a serial has been read; volatile so that getDongleSerial sees values written by
     * the thread that delivers events.
     */
    private volatile String dongleSerial;

    public EventBasedDongleManager(TokenDartPlugin token) {
        this.token = token;
    }

    @Override
    public void hidDeviceConnectionChanged(String device, boolean connected) {
        String serial = token.readDongleSerial();
        // Objects.equals treats null against null as unchanged, so repeated events with no dongle
        // notify nobody.
        if (!Objects.equals(serial, dongleSerial)) {
            dongleSerial = serial;
            listeners.forEach(DongleStateListener::dongleStateChanged);
        }
    }

    @Override
    public String getDongleSerial() {
        return dongleSerial;
    }

    @Override
    public void addDongleStateListener(DongleStateListener listener) {
        listeners.add(listener);
    }
}
