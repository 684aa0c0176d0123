/*
 * Creates the handler through a static method, so callers outside the package see the
 * package-private implementation only as the interface. Each call builds a new instance, which
 * starts its own polling timer.
 */
package com.valsato.beds.service.ecuconnectionstate.imp;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.ecuconnectionstate.api.EcuConnectionStateHandler;
import com.valsato.beds.service.rightsmanager.api.RightsManager;

public class EcuConnectionStateHandlerFactory {

    public static EcuConnectionStateHandler createInstance(CommunicationManager communicationManager, RightsManager rightsManager) {
        return new EcuConnectionStateHandlerImpl(communicationManager, rightsManager);
    }
}
