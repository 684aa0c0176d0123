/*
 * Holds a process-wide pair of token plugins, a local one set by fromLocalToken and a remote one
 * set later, and hands out either by type.
 */
package com.valsato.bosch.plugin.tokenproxy;

import com.valsato.dart2.framework.plugins.interfaces.TokenDartPlugin;
import com.valsato.rdc.RemotePluginImpl;

public class TokenPluginProxy {

    private static TokenPluginProxy instance;

    private TokenDartPlugin localToken;
    private volatile TokenDartPlugin remotePlugin;

    public static void fromLocalToken(TokenDartPlugin localToken) {
        // Each call builds a fresh instance, so a remote plugin set before is lost.
        instance = new TokenPluginProxy();
        instance.localToken = localToken;
    }

    public static TokenPluginProxy getInstance() {
        if (instance == null) {
            throw new IllegalStateException("fromLocalToken not called");
        }
        return instance;
    }

    public TokenDartPlugin getToken(TokenType type) {
        // REMOTE gives null until setRemotePlugin has been called.
        return type == TokenType.LOCAL ? localToken : remotePlugin;
    }

    public void setRemotePlugin(RemotePluginImpl remotePlugin) {
        this.remotePlugin = remotePlugin;
    }

    public enum TokenType {
        LOCAL, REMOTE
    }
}
