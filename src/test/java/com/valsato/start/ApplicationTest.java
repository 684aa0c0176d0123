package com.valsato.start;

import static org.junit.Assert.*;

import com.valsato.beds.gui.color.GuiColors;
import com.valsato.bosch.plugin.tokenproxy.TokenPluginProxy;
import com.valsato.dart2.framework.util.ProxyManager;
import com.valsato.ebike.gui.genericprogress.EBikeGenericProgressBar;
import com.valsato.rdc.gui.frame.MainFrame;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.net.ssl.*;
import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ApplicationTest {

    static final String TITLE = "E-Bike Diagnosis (Version 1.0.0)";
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static Path dir;
    private static ServerSocket remoteServer;
    private static boolean busySeen;
    private static String warning;

    @BeforeClass
    public static void startApplication() throws Exception {
        remoteServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        dir = Files.createTempDirectory("ebike");
        System.setProperty("ebike.config", settings(dir, "test_server_enabled=false", "test_server_port=", "dongle_blacklist=BAD",
                "remote_server=localhost:" + remoteServer.getLocalPort()));
        System.setProperty("hid.device.dir", dir + "/devices");
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                LOG.write(b);
                err.write(b);
            }
        }, true));
        EBikeGenericProgressBar.getInstance().addPropertyChangeListener("indeterminate", e -> busySeen |= (Boolean) e.getNewValue());
        new Thread(() -> {
            await(() -> showing(Dialog.class) != null);
            warning = ((Dialog) showing(Dialog.class)).getTitle();
            showing(Dialog.class).dispatchEvent(new WindowEvent(showing(Dialog.class), WindowEvent.WINDOW_CLOSING));
        }).start();
        Application application = new Application();
        application.initialize();
        application.start();
    }

    static String settings(Path dir, String... lines) throws IOException {
        Files.createDirectories(dir.resolve("devices"));
        Files.writeString(dir.resolve("cloud"), "cloud=1");
        return Files.writeString(dir.resolve("global.properties"), "data_path=" + dir + "/data\ncloud_settings_url=" + dir.toUri() + "cloud\n"
                + String.join("\n", lines)).toString();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            LockSupport.parkNanos(50_000_000);
        }
    }

    private static Window showing(Class<?> type) {
        return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().orElse(null);
    }

    private static MainFrame frame() {
        return (MainFrame) showing(MainFrame.class);
    }

    private static void awaitStatus(String status, boolean diagnosticTabEnabled) {
        await(() -> ((JLabel) ((Container) frame().getApplicationPanel().getComponent(1)).getComponent(0)).getText().equals(status)
                && frame().getApplicationPanel().getMainTabbedController().isEnabledAt(0) == diagnosticTabEnabled);
    }

    private static void awaitLog(String text) {
        await(() -> LOG.toString().contains(text));
    }

    static void plug(Path dir, String device, String data) throws IOException {
        Files.move(Files.writeString(dir.resolve(device), data), dir.resolve("devices/" + device), StandardCopyOption.ATOMIC_MOVE);
    }

    private static void unplug(String device) throws IOException {
        Files.delete(dir.resolve("devices/" + device));
    }

    @Test
    public void startShowsTheVersionedMainWindowAndLogsTheSystem() {
        await(() -> frame() != null);
        assertEquals(TITLE, frame().getTitle());
        awaitLog("Application initialized");
        awaitLog("OS Name: ");
    }

    @Test
    public void uiDefaultsComeFromTheBundleColorsAndFonts() {
        assertEquals("OK", UIManager.get("OptionPane.okButtonText"));
        assertEquals("Open", UIManager.get("FileChooser.openDialogTitleText"));
        assertEquals(GuiColors.LIGHT_BLUISH, UIManager.get("Panel.background"));
        assertTrue(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains("BoschSansGlobal Placeholder"));
        assertFalse(LOG.toString().contains("Cannot load Font"));
    }

    @Test
    public void blankSettingWarnsAndStartUpGoesOn() {
        assertEquals(TITLE, warning);
        assertTrue(Files.isDirectory(dir.resolve("data")));
    }

    @Test
    public void networkUsesTheSystemProxiesAndTls() {
        assertSame(ProxyManager.getInstance(), ProxySelector.getDefault());
        assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(URI.create("http://localhost/")).get(0));
        assertNotSame(SSLSocketFactory.getDefault(), HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    @Test
    public void dongleShowsItsSerialAndRaisesTheUserLevel() throws Exception {
        plug(dir, "dongle", "S1\n");
        awaitStatus("Dongle S1 connected", true);
        unplug("dongle");
        awaitStatus("No dongle", false);
    }

    @Test
    public void userLevelChangeWaitsForARunningBctOperation() throws Exception {
        plug(dir, "ecu", "bct=running");
        Thread.sleep(1500);
        plug(dir, "dongle", "S2");
        awaitLog("blocked: Waiting");
        awaitStatus("Dongle S2 connected", false);
        Files.writeString(dir.resolve("devices/ecu"), "");
        awaitStatus("Not charging", true);
        unplug("dongle");
        unplug("ecu");
        awaitStatus("No dongle", false);
    }

    @Test
    public void ecuConnectsChargesAndReboots() throws Exception {
        plug(dir, "ecu", "charging=true\nmotor=1");
        awaitStatus("Charging", false);
        awaitLog("Configuration read from the ECU: {motor=1, charging=true}");
        assertTrue(busySeen);
        Files.writeString(dir.resolve("devices/ecu"), "charging=false");
        awaitStatus("Not charging", false);
        unplug("ecu");
        awaitLog("ECU 'ecu' went away");
        plug(dir, "ecu", "");
        awaitLog("ECU 'ecu' is back after a reboot");
        unplug("ecu");
    }

    @Test
    public void bes3IsDetectedOnlyWithADongle() throws Exception {
        plug(dir, "bes3", "");
        Thread.sleep(2500);
        assertFalse(LOG.toString().contains("BES3 bike connected"));
        plug(dir, "dongle", "S3");
        awaitLog("BES3 bike connected");
        awaitLog("Cloud settings downloaded");
        assertEquals("cloud=1", Files.readString(dir.resolve("data/cloud_settings.properties")));
        unplug("bes3");
        awaitLog("BES3 bike gone");
        unplug("dongle");
        awaitStatus("No dongle", false);
    }

    @Test
    public void remoteServerLinesAreTheRemoteDongle() throws Exception {
        try (Socket client = remoteServer.accept()) {
            client.getOutputStream().write("R1\n".getBytes());
            awaitStatus("Remote dongle R1", false);
            assertEquals("R1", TokenPluginProxy.getInstance().getToken(TokenPluginProxy.TokenType.REMOTE).readDongleSerial());
        }
        awaitStatus("No remote dongle", false);
    }

    @Test
    public void postStartTasksCheckTheLicenceAndDumpTheSystem() {
        awaitLog("Report generator licence refused");
        awaitLog("System dump: ");
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("Test server")));
    }
}
