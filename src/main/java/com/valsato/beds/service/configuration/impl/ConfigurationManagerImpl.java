package com.valsato.beds.service.configuration.impl;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.configuration.ConfigurationManager;
import com.valsato.beds.service.ecuconnectionstate.api.BctEventHandler;
import com.valsato.beds.service.ecuconnectionstate.api.EcuConnectionStateHandler;
import com.valsato.beds.service.rightsmanager.api.RightsManager;

import org.slf4j.LoggerFactory;

public class ConfigurationManagerImpl implements ConfigurationManager, EcuConnectionStateHandler.EcuConnectionStateChangeListener,
        BctEventHandler.BctOperationStateListener {

    private final CommunicationManager communicationManager;
    private boolean connected;
    private boolean bctRunning;

    public ConfigurationManagerImpl(CommunicationManager communicationManager, RightsManager rightsManager) {
        this.communicationManager = communicationManager;
    }

    @Override
    public synchronized void ecuConnectionStateChanged(boolean connected) {
        this.connected = connected;
        if (connected && !bctRunning) {
            readConfiguration();
        }
    }

    // A configuration read deferred by a BCT operation, or one it may have changed, is done at its end.
    @Override
    public synchronized void bctOperationStateChanged(boolean running) {
        bctRunning = running;
        if (!running && connected) {
            readConfiguration();
        }
    }

    private void readConfiguration() {
        LoggerFactory.getLogger(ConfigurationManagerImpl.class).info("Configuration read from the ECU: {}", communicationManager.readEcuData());
    }
}
