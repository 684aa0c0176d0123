/*
 * Polls ECU data once a second and turns it into BCT-running, connection and charging events for
 * listeners held in copy-on-write lists. The timer tick, HID events and resume calls all run the
 * same check under the object's lock, so the state fields change on one thread at a time. Any
 * user-level change pauses connection and charging reporting until resumeConnectionStateDetection
 * is called. BCT changes keep being reported meanwhile. The object also serves as its own
 * BctEventHandler.
 */
package com.valsato.beds.service.ecuconnectionstate.imp;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.ecuconnectionstate.api.*;
import com.valsato.beds.service.rightsmanager.api.RightsManager;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

class EcuConnectionStateHandlerImpl extends TimerTask implements EcuConnectionStateHandler, BctEventHandler {

    private CommunicationManager communicationManager;
    private List<ProgressBarListener> progressListeners = new CopyOnWriteArrayList<>();
    private List<ChargingStateListener> chargingListeners = new CopyOnWriteArrayList<>();
    private List<EcuConnectionStateChangeListener> connectionListeners = new CopyOnWriteArrayList<>();
    private List<BctOperationStateListener> bctListeners = new CopyOnWriteArrayList<>();
    /**
     * Boxed so that null means not yet known; while connected is null, the next check reports
     * whichever state it finds.
     */
    private Boolean connected;
    private Boolean charging;
    private boolean bctRunning;
    /**
     * Set outside the lock by the user-level listener and read by the timer thread, hence
     * volatile.
     */
    private volatile boolean paused;

    EcuConnectionStateHandlerImpl(CommunicationManager communicationManager, RightsManager rightsManager) {
        this.communicationManager = communicationManager;
        rightsManager.addUserLevelListener(userLevel -> paused = true);
        // The first check runs one second after construction and then every second on a daemon
        // thread.
        new Timer("ECU connection state", true).schedule(this, 1000, 1000);
    }

    @Override
    public synchronized void run() {
        Properties data = communicationManager.readEcuData();
        // A missing reply counts as not running, so losing the ECU during a BCT operation reports
        // the operation as stopped.
        boolean running = data != null && "running".equals(data.getProperty("bct"));
        if (running != bctRunning) {
            bctRunning = running;
            bctListeners.forEach(listener -> listener.bctOperationStateChanged(running));
        }
        // BCT state is evaluated before this return, so it keeps flowing while paused.
        if (paused) {
            return;
        }
        // Example: connected null and data present gives true against null, so listeners get true;
        // a later null reply flips it to false and notifies again.
        if (!Objects.equals(connected, data != null)) {
            connected = data != null;
            connectionListeners.forEach(listener -> listener.ecuConnectionStateChanged(data != null));
        }
        // Boolean.valueOf gives true only for "true" in any case; a missing or other value such as
        // "yes" gives false.
        Boolean nowCharging = data == null ? null : Boolean.valueOf(data.getProperty("charging"));
        // A null reply never fires a charging event, but null is still stored below, so after a
        // reconnect the charging value is reported again.
        if (nowCharging != null && !nowCharging.equals(charging)) {
            chargingListeners.forEach(listener -> listener.chargingStateChanged(nowCharging));
        }
        charging = nowCharging;
    }

    @Override
    public synchronized void hidDeviceConnectionChanged(String device, boolean connected) {
        // Shows busy, runs a full check synchronously on the caller's thread, then shows idle; any
        // device change triggers the same check.
        progressListeners.forEach(listener -> listener.progressChanged(true));
        run();
        progressListeners.forEach(listener -> listener.progressChanged(false));
    }

    @Override
    public synchronized void resumeConnectionStateDetection(boolean resetState, boolean showProgress) {
        // Clearing the pause first lets this very call report connection and charging.
        paused = false;
        if (resetState) {
            // Forgetting both values makes the next check notify connection listeners even if
            // nothing changed, and charging listeners whenever data is present.
            connected = null;
            charging = null;
        }
        if (showProgress) {
            // Goes through the HID handler to reuse its progress events; the lock is reentrant, so
            // the nested synchronized call does not block.
            hidDeviceConnectionChanged(null, true);
        } else {
            run();
        }
    }

    @Override
    public BctEventHandler getBctEventHandler() {
        return this;
    }

    @Override
    public void subscribeBctOperationStateChanges(BctOperationStateListener listener) {
        bctListeners.add(listener);
    }

    @Override
    public void subscribeProgressBarEvent(ProgressBarListener listener) {
        progressListeners.add(listener);
    }

    @Override
    public void subscribeChargingStateChanges(ChargingStateListener listener) {
        chargingListeners.add(listener);
    }

    @Override
    public void subscribeEcuConnectionStateChanges(EcuConnectionStateChangeListener listener) {
        connectionListeners.add(listener);
    }
}
