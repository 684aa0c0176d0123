package com.valsato.ebike.gui.testinterface;

import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.LoggerFactory;

public class TestServer {

    public void start() throws ConfigurationNotFoundException {
        int port = Integer.parseInt(SettingsProxy.getInstance().getGlobalSettings().getString("test_server_port"));
        Thread thread = new Thread(() -> listen(port), "Test server");
        thread.setDaemon(true);
        thread.start();
    }

    private void listen(int port) {
        try (ServerSocket server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket client = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        out.println(answer(line.trim()));
                    }
                }
            }
        } catch (IOException e) {
            LoggerFactory.getLogger(TestServer.class).error("Test server stopped", e);
        }
    }

    // A window's accessible name is its title; the front-most window is the one shown last.
    private String answer(String command) {
        Window[] windows = Arrays.stream(Window.getWindows()).filter(Window::isShowing).toArray(Window[]::new);
        if (command.equals("windows")) {
            return Arrays.stream(windows).map(window -> window.getAccessibleContext().getAccessibleName()).collect(Collectors.joining(" | "));
        }
        if (!command.equals("close") || windows.length == 0) {
            return "error: cannot do '" + command + "'";
        }
        Window front = windows[windows.length - 1];
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(front, WindowEvent.WINDOW_CLOSING));
        return front.getAccessibleContext().getAccessibleName();
    }
}
