package com.valsato.rdc;

import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;
import com.valsato.dart2.framework.plugins.interfaces.TokenDartPlugin;

import java.io.IOException;
import java.net.Socket;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

public class RemotePluginImpl implements TokenDartPlugin {

    private List<RemotePluginFacade.RemotePluginListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String dongleSerial;

    public RemotePluginImpl() throws ConfigurationNotFoundException {
        String server = SettingsProxy.getInstance().getGlobalSettings().getString("remote_server");
        Thread thread = new Thread(() -> connect(server), "Remote plugin");
        thread.setDaemon(true);
        thread.start();
    }

    private void connect(String server) {
        try (Socket socket = new Socket(StringUtils.substringBeforeLast(server, ":"), Integer.parseInt(StringUtils.substringAfterLast(server, ":")));
                Scanner in = new Scanner(socket.getInputStream())) {
            while (in.hasNextLine()) {
                changeDongleSerial(StringUtils.trimToNull(in.nextLine()));
            }
        } catch (IOException e) {
            LoggerFactory.getLogger(RemotePluginImpl.class).error("Remote server connection failed", e);
        }
        changeDongleSerial(null);
    }

    private void changeDongleSerial(String serial) {
        if (!Objects.equals(serial, dongleSerial)) {
            dongleSerial = serial;
            listeners.forEach(listener -> listener.remoteDongleChanged(serial));
        }
    }

    @Override
    public String readDongleSerial() {
        return dongleSerial;
    }

    void addListener(RemotePluginFacade.RemotePluginListener listener) {
        listeners.add(listener);
    }
}
