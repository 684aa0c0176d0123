package com.valsato.ebike.gui;

import com.valsato.beds.service.donglemanager.api.DongleManager;

public class DefaultDongleStateListener implements DongleManager.DongleStateListener {

    private final EBikeApplication application;
    private final DongleManager dongleMonitor;

    public DefaultDongleStateListener(EBikeApplication application, DongleManager dongleMonitor) {
        this.application = application;
        this.dongleMonitor = dongleMonitor;
    }

    @Override
    public void dongleStateChanged() {
        String serial = dongleMonitor.getDongleSerial();
        application.showStatus(serial == null ? "status.noDongle" : "status.dongle", serial);
    }
}
