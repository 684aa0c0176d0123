/*
 * Starts a daemon thread that serves a line-based text protocol on the loopback interface, at the
 * port given by the test_server_port setting. Each command line gets one reply line. "windows"
 * lists the accessible names of all showing windows, joined by " | ". "close" posts a
 * window-closing event to the last one. Anything else gets "error: " plus the command. Clients are
 * served one after another.
 */
package com.valsato.ebike.gui.testinterface;

import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.LoggerFactory;

public class TestServer {

    public void start() throws ConfigurationNotFoundException {
        // A missing or non-numeric port fails here on the caller's thread, before any thread is
        // started.
        int port = Integer.parseInt(SettingsProxy.getInstance().getGlobalSettings().getString("test_server_port"));
        Thread thread = new Thread(() -> listen(port), "Test server");
        thread.setDaemon(true);
        thread.start();
    }

    private void listen(int port) {
        // A backlog of 0 lets the JDK use its default queue length.
        try (ServerSocket server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket client = server.accept(); Scanner in = new Scanner(client.getInputStream());
                        PrintStream out = new PrintStream(client.getOutputStream(), true)) {
                    while (in.hasNextLine()) {
                        out.println(answer(in.nextLine()));
                    }
                }
            }
        } catch (IOException e) {
            LoggerFactory.getLogger(TestServer.class).error("Test server stopped", e);
        }
    }

    // The front-most window is the one shown last.
    private String answer(String command) {
        // Only showing windows count, in the order Window.getWindows returns them.
        List<Window> windows = Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList();
        if (command.equals("windows")) {
            return windows.stream().map(window -> window.getAccessibleContext().getAccessibleName()).collect(Collectors.joining(" | "));
        }
        // "close" with no showing window is answered like an unknown command.
        if (!command.equals("close") || windows.isEmpty()) {
            return "error: " + command;
        }
        Window front = windows.get(windows.size() - 1);
        // Posting to the event queue returns at once, so the reply names the window before the
        // close has been processed.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(front, WindowEvent.WINDOW_CLOSING));
        return front.getAccessibleContext().getAccessibleName();
    }
}
