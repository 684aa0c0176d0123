package com.valsato.rdc;

import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;
import com.valsato.dart2.framework.plugins.interfaces.TokenDartPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

public class RemotePluginImpl implements TokenDartPlugin {

    private final List<RemotePluginFacade.RemotePluginListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String dongleSerial;

    public RemotePluginImpl() throws ConfigurationNotFoundException {
        String server = SettingsProxy.getInstance().getGlobalSettings().getString("remote_server");
        int port = Integer.parseInt(StringUtils.substringAfterLast(server, ":"));
        Thread thread = new Thread(() -> connect(StringUtils.substringBeforeLast(server, ":"), port), "Remote plugin");
        thread.setDaemon(true);
        thread.start();
    }

    // Each line received is the remote dongle's serial, an empty one none.
    private void connect(String host, int port) {
        try (Socket socket = new Socket(host, port); BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                changeDongleSerial(StringUtils.trimToNull(line));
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
