package com.valsato.start;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ApplicationExitTest {

    private final Path dir = Files.createTempDirectory("ebike");
    private int port;

    public ApplicationExitTest() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
    }

    private String run(String config, boolean headless, String... dialog) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Djna.library.path=target", "-Debike.config=" + config, "-Dhid.device.dir=" + dir + "/devices", "-Djava.awt.headless=" + headless,
                Main.class.getName()).redirectErrorStream(true).redirectOutput(dir.resolve("out").toFile()).start();
        if (!headless) {
            assertEquals(ApplicationTest.TITLE, ask("windows", ApplicationTest.TITLE));
            assertTrue(ask("bogus", "").startsWith("error"));
            if (dialog.length > 0) {
                ApplicationTest.plug(dir, "dongle", "BAD");
                assertTrue(ask("windows", dialog[0]).endsWith(" | " + dialog[0]));
            }
            assertEquals(dialog.length > 0 ? dialog[0] : ApplicationTest.TITLE, ask("close", ""));
        }
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        return Files.readString(dir.resolve("out"));
    }

    private String ask(String command, String expected) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                socket.getOutputStream().write((command + "\n").getBytes());
                String answer = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                if (answer.contains(expected) || System.currentTimeMillis() > end) {
                    return answer;
                }
            } catch (ConnectException e) {
                assertTrue(System.currentTimeMillis() < end);
            }
        }
    }

    @Test
    public void missingConfigurationEndsAfterTheAppUserModelIdIsSet() throws Exception {
        String output = run(dir + "/missing", true);
        assertTrue(output.contains("SetCurrentProcessExplicitAppUserModelID: Valsato.EBikeDiagnosis"));
        assertTrue(output.contains("Configuration missing: The global settings file was not found."));
        assertFalse(output.contains("Application initialized"));
    }

    @Test
    public void testServerClosesTheMainWindowWhichEndsTheProgram() throws Exception {
        assertTrue(run(ApplicationTest.settings(dir, "test_server_enabled=true", "test_server_port=" + port), false).contains("Error initializing remote plugin"));
    }

    @Test
    public void blacklistedDongleEndsTheProgram() throws Exception {
        run(ApplicationTest.settings(dir, "test_server_enabled=true", "test_server_port=" + port, "dongle_blacklist=GOOD, BAD"), false, "Dongle blocked");
    }
}
