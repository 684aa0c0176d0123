/*
 * Publishes ECU connection, charging and progress-bar state to subscribers, gives access to its
 * BCT event handler, and itself receives HID connection events.
 */
package com.valsato.beds.service.ecuconnectionstate.api;

import com.valsato.diagserver.bosch.api.BoschServerAPI;

public interface EcuConnectionStateHandler extends BoschServerAPI.HidDeviceConnectionChangedListener {

    BctEventHandler getBctEventHandler();

    void subscribeProgressBarEvent(ProgressBarListener listener);

    void subscribeChargingStateChanges(ChargingStateListener listener);

    void subscribeEcuConnectionStateChanges(EcuConnectionStateChangeListener listener);

    /**
     * In the implementation, resetState makes the next check report the current state afresh, and
     * showProgress wraps that check in busy and idle progress events.
     */
    void resumeConnectionStateDetection(boolean resetState, boolean showProgress);

    interface EcuConnectionStateChangeListener {
        void ecuConnectionStateChanged(boolean connected);
    }

    interface ChargingStateListener {
        void chargingStateChanged(boolean charging);
    }

    interface ProgressBarListener {
        void progressChanged(boolean busy);
    }
}
