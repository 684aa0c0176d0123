package com.valsato.rdc;

public final class RemotePluginFacade {

    private static RemotePluginFacade instance;

    private final RemotePluginImpl plugin;

    private RemotePluginFacade(RemotePluginImpl plugin) {
        this.plugin = plugin;
    }

    public static synchronized void create(RemotePluginImpl plugin) {
        instance = new RemotePluginFacade(plugin);
    }

    public static synchronized RemotePluginFacade getInstance() {
        return instance;
    }

    public void addListener(RemotePluginListener listener) {
        plugin.addListener(listener);
    }

    public interface RemotePluginListener {
        void remoteDongleChanged(String serial);
    }
}
