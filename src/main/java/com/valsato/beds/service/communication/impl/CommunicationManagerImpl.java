/*
 * Reads ECU data by asking the server for its communication controllers and returning what the
 * first answering one gives.
 */
package com.valsato.beds.service.communication.impl;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.diagserver.bosch.api.BoschServerAPI;

import java.util.*;

public class CommunicationManagerImpl implements CommunicationManager {

    private BoschServerAPI boschServer;

    public CommunicationManagerImpl(RightsManager rightsManager, BoschServerAPI boschServer) {
        this.boschServer = boschServer;
    }

    @Override
    public Properties readEcuData() {
        // Controllers are read lazily in list order and reading stops at the first non-null
        // result; an empty list or all-null reads give null.
        return boschServer.getComCtrls().stream().map(comCtrl -> comCtrl.read()).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
