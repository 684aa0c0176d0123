/*
 * Treats a dongle as connected when the local token returns a non-null serial. TokenPluginProxy
 * must be initialised first, or getInstance throws.
 */
package com.valsato.beds.service.rightsmanager.impl;

import com.valsato.bosch.plugin.tokenproxy.TokenPluginProxy;

public class BoschDongleConnectionDetector {

    public boolean isDongleConnected() {
        return TokenPluginProxy.getInstance().getToken(TokenPluginProxy.TokenType.LOCAL).readDongleSerial() != null;
    }
}
