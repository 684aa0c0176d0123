package com.valsato.diagserver.bosch.impl;

import com.valsato.diagserver.bosch.api.BoschServerAPI;
import com.valsato.hid.HidDriver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

class BoschServerImpl extends TimerTask implements BoschServerAPI {

    private static final long POLL_INTERVAL_MS = 200;

    private final List<ComCtrl> comCtrls = List.of(new ComCtrl("ecu"));
    private final List<HidDeviceConnectionChangedListener> listeners = new CopyOnWriteArrayList<>();
    private Set<String> devices = Set.of();

    @Override
    public void startDeviceListener() {
        new Timer("HID device listener", true).schedule(this, POLL_INTERVAL_MS, POLL_INTERVAL_MS);
    }

    @Override
    public void run() {
        Set<String> connected = new HashSet<>(HidDriver.list());
        connected.stream().filter(device -> !devices.contains(device)).forEach(device -> notifyListeners(device, true));
        devices.stream().filter(device -> !connected.contains(device)).forEach(device -> notifyListeners(device, false));
        devices = connected;
    }

    private void notifyListeners(String device, boolean connected) {
        listeners.forEach(listener -> listener.hidDeviceConnectionChanged(device, connected));
    }

    @Override
    public void addHidDeviceConnectionChangedListener(HidDeviceConnectionChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public List<ComCtrl> getComCtrls() {
        return comCtrls;
    }
}
