/*
 * Tracks the current dongle serial, fed by the HID connection events it receives as a listener,
 * and notifies registered listeners on change.
 */
package com.valsato.beds.service.donglemanager.api;

import com.valsato.diagserver.bosch.api.BoschServerAPI;

public interface DongleManager extends BoschServerAPI.HidDeviceConnectionChangedListener {

    String getDongleSerial();

    void addDongleStateListener(DongleStateListener listener);

    interface DongleStateListener {
        void dongleStateChanged();
    }
}
