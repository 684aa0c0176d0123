/*
 * Creates a server that, once startDeviceListener is called, polls HidDriver every 200 ms. Each
 * poll compares the device list with the previous one and reports every added or removed device to
 * the listeners with its new state.
 */
package com.valsato.diagserver.bosch.impl;

import com.valsato.diagserver.bosch.api.BoschServerAPI;
import com.valsato.hid.HidDriver;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoschServerFactory {

    public BoschServerAPI createInstance() {
        return new BoschServer();
    }

    private static class BoschServer extends TimerTask implements BoschServerAPI {

        private List<HidDeviceConnectionChangedListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Starts empty, so every device present at the first poll is reported as connected.
         */
        private Set<String> devices = Set.of();

        @Override
        public void startDeviceListener() {
            new Timer("HID device listener", true).schedule(this, 200, 200);
        }

        @Override
        public void run() {
            Set<String> connected = new HashSet<>(HidDriver.list());
            Set<String> changed = new HashSet<>(connected);
            changed.addAll(devices);
            // Keeps the symmetric difference. Example: with {a, b} before and {b, c} now, a is
            // reported as disconnected and c as connected.
            changed.removeIf(device -> connected.contains(device) == devices.contains(device));
            // Stored before notifying, so the next poll compares against this list even if a
            // listener throws.
            devices = connected;
            // Listeners run on the timer thread, one device after another, so a slow listener
            // delays the next poll.
            changed.forEach(device -> listeners.forEach(listener -> listener.hidDeviceConnectionChanged(device, connected.contains(device))));
        }

        @Override
        public void addHidDeviceConnectionChangedListener(HidDeviceConnectionChangedListener listener) {
            listeners.add(listener);
        }

        @Override
        public List<ComCtrl> getComCtrls() {
            // Returns a new one-element list holding a controller for the "ecu" device on each
            // call.
            return List.of(new ComCtrl("ecu"));
        }
    }
}
