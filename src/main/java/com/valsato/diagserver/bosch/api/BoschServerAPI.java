/*
 * Server contract: start watching HID devices, register listeners for per-device connect and
 * disconnect events, and list the communication controllers.
 */
package com.valsato.diagserver.bosch.api;

import com.valsato.diagserver.bosch.impl.ComCtrl;

import java.util.List;

public interface BoschServerAPI {

    void startDeviceListener();

    void addHidDeviceConnectionChangedListener(HidDeviceConnectionChangedListener listener);

    List<ComCtrl> getComCtrls();

    interface HidDeviceConnectionChangedListener {
        void hidDeviceConnectionChanged(String device, boolean connected);
    }
}
