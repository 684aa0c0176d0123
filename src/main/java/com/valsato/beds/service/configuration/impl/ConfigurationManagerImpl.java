/*
 * Logs the configuration read from the ECU whenever the ECU is connected and no BCT operation is
 * running. Two listener callbacks drive it, and they share the connected and bctRunning flags
 * under the object's lock.
 */
package com.valsato.beds.service.configuration.impl;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.configuration.ConfigurationManager;
import com.valsato.beds.service.ecuconnectionstate.api.*;
import com.valsato.beds.service.rightsmanager.api.RightsManager;

import org.slf4j.LoggerFactory;

public class ConfigurationManagerImpl implements ConfigurationManager, EcuConnectionStateHandler.EcuConnectionStateChangeListener,
        BctEventHandler.BctOperationStateListener {

    private CommunicationManager communicationManager;
    private boolean connected;
    private boolean bctRunning;

    public ConfigurationManagerImpl(CommunicationManager communicationManager, RightsManager rightsManager) {
        this.communicationManager = communicationManager;
    }

    @Override
    public synchronized void ecuConnectionStateChanged(boolean connected) {
        this.connected = connected;
        // Re-runs the BCT check with the last known value, so a connection that arrives while
        // nothing runs triggers a read at once.
        bctOperationStateChanged(bctRunning);
    }

    @Override
    public synchronized void bctOperationStateChanged(boolean running) {
        bctRunning = running;
        // Example: with connected true, a running=false event reads and logs the data, while
        // running=true skips it; each idle notification while connected reads again.
        if (connected && !running) {
            LoggerFactory.getLogger(ConfigurationManagerImpl.class).info("Configuration read from the ECU: {}", communicationManager.readEcuData());
        }
    }
}
