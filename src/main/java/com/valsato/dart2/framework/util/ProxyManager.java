/*
 * Singleton proxy selector that passes selection to the default selector captured at class
 * initialisation and only logs failed proxy connections.
 */
package com.valsato.dart2.framework.util;

import java.io.IOException;
import java.net.*;
import java.util.List;

import org.slf4j.LoggerFactory;

public class ProxyManager extends ProxySelector {

    private static final ProxyManager INSTANCE = new ProxyManager();

    /**
     * Captured once, so even if this instance is later installed as the default it still delegates
     * to the earlier selector.
     */
    private ProxySelector systemSelector = ProxySelector.getDefault();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    @Override
    public List<Proxy> select(URI uri) {
        return systemSelector.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress proxy, IOException e) {
        LoggerFactory.getLogger(ProxyManager.class).warn("Connection to {} through proxy {} failed", uri, proxy, e);
    }
}
