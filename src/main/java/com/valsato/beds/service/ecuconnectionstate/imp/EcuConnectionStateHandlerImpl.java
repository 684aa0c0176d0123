package com.valsato.beds.service.ecuconnectionstate.imp;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.ecuconnectionstate.api.BctEventHandler;
import com.valsato.beds.service.ecuconnectionstate.api.EcuConnectionStateHandler;
import com.valsato.beds.service.rightsmanager.api.RightsManager;

import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

class EcuConnectionStateHandlerImpl extends TimerTask implements EcuConnectionStateHandler, BctEventHandler, RightsManager.UserLevelListener {

    private static final long POLL_INTERVAL_MS = 1000;

    private final CommunicationManager communicationManager;
    private final List<ProgressBarListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<ChargingStateListener> chargingListeners = new CopyOnWriteArrayList<>();
    private final List<EcuConnectionStateChangeListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<BctOperationStateListener> bctListeners = new CopyOnWriteArrayList<>();
    private Boolean connected;
    // Only a connected ECU has a charging state; null while none is.
    private Boolean charging;
    private boolean bctRunning;
    private boolean paused;

    EcuConnectionStateHandlerImpl(CommunicationManager communicationManager, RightsManager rightsManager) {
        this.communicationManager = communicationManager;
        rightsManager.addUserLevelListener(this);
        new Timer("ECU connection state", true).schedule(this, POLL_INTERVAL_MS, POLL_INTERVAL_MS);
    }

    @Override
    public synchronized void run() {
        Properties data = communicationManager.readEcuData();
        boolean running = data != null && "running".equals(data.getProperty("bct"));
        if (running != bctRunning) {
            bctRunning = running;
            bctListeners.forEach(listener -> listener.bctOperationStateChanged(running));
        }
        if (paused) {
            return;
        }
        if (!Objects.equals(connected, data != null)) {
            connected = data != null;
            connectionListeners.forEach(listener -> listener.ecuConnectionStateChanged(data != null));
        }
        Boolean nowCharging = data == null ? null : Boolean.valueOf(data.getProperty("charging"));
        if (nowCharging != null && !nowCharging.equals(charging)) {
            chargingListeners.forEach(listener -> listener.chargingStateChanged(nowCharging));
        }
        charging = nowCharging;
    }

    private synchronized void runWithProgress() {
        progressListeners.forEach(listener -> listener.progressChanged(true));
        run();
        progressListeners.forEach(listener -> listener.progressChanged(false));
    }

    @Override
    public void hidDeviceConnectionChanged(String device, boolean connected) {
        runWithProgress();
    }

    @Override
    public synchronized void userLevelChanged(int userLevel) {
        paused = true;
    }

    @Override
    public synchronized void resumeConnectionStateDetection(boolean resetState, boolean showProgress) {
        paused = false;
        if (resetState) {
            connected = null;
            charging = null;
        }
        if (showProgress) {
            runWithProgress();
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
