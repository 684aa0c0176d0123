package com.valsato.bosch.plugin.tokenproxy;

import com.valsato.dart2.framework.plugins.interfaces.TokenDartPlugin;
import com.valsato.rdc.RemotePluginImpl;

public final class TokenPluginProxy {

    private static TokenPluginProxy instance;

    private final TokenDartPlugin localToken;
    private volatile TokenDartPlugin remotePlugin;

    private TokenPluginProxy(TokenDartPlugin localToken) {
        this.localToken = localToken;
    }

    public static synchronized void fromLocalToken(TokenDartPlugin localToken) {
        instance = new TokenPluginProxy(localToken);
    }

    public static synchronized TokenPluginProxy getInstance() {
        if (instance == null) {
            throw new IllegalStateException("fromLocalToken has not been called");
        }
        return instance;
    }

    public TokenDartPlugin getToken(TokenType type) {
        return type == TokenType.LOCAL ? localToken : remotePlugin;
    }

    public void setRemotePlugin(RemotePluginImpl remotePlugin) {
        this.remotePlugin = remotePlugin;
    }

    public enum TokenType {
        LOCAL, REMOTE
    }
}
