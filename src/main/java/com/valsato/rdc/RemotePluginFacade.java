package com.valsato.rdc;

public record RemotePluginFacade(RemotePluginImpl plugin) {

    private static RemotePluginFacade instance;

    public static void create(RemotePluginImpl plugin) {
        instance = new RemotePluginFacade(plugin);
    }

    public static RemotePluginFacade getInstance() {
        return instance;
    }

    public void addListener(RemotePluginListener listener) {
        plugin.addListener(listener);
    }

    public interface RemotePluginListener {
        void remoteDongleChanged(String serial);
    }
}
