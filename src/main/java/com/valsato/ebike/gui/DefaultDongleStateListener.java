/*
 * Shows the dongle state in the status bar: the no-dongle message, or the dongle message with the
 * serial as its first argument.
 */
package com.valsato.ebike.gui;

import com.valsato.beds.service.donglemanager.api.DongleManager;

public record DefaultDongleStateListener(EBikeApplication application, DongleManager dongleMonitor) implements DongleManager.DongleStateListener {

    @Override
    public void dongleStateChanged() {
        String serial = dongleMonitor.getDongleSerial();
        application.showStatus(serial == null ? "status.noDongle" : "status.dongle", serial);
    }
}
