package com.valsato.start;

import static org.junit.Assert.*;

import com.valsato.beds.gui.color.GuiColors;
import com.valsato.bosch.plugin.tokenproxy.TokenPluginProxy;
import com.valsato.dart2.framework.util.ProxyManager;
import com.valsato.ebike.gui.genericprogress.EBikeGenericProgressBar;
import com.valsato.rdc.gui.frame.MainFrame;

import java.awt.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.net.ssl.*;
import javax.swing.*;

import org.junit.*;

public class ApplicationTest {

    private static final String TITLE = "E-Bike Diagnosis (Version 1.0.0)";
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static ServerSocket remoteServer;
    private static int testServerPort;
    private static boolean busy;
    private static String warning;

    @BeforeClass
    public static void startApplication() throws Exception {
        remoteServer = new ServerSocket(0);
        System.setProperty("ebike.config", settings("app", "test_server_enabled=false\nremote_server=localhost:" + remoteServer.getLocalPort()));
        System.setProperty("hid.device.dir", "target/app");
        System.setErr(new PrintStream(LOG, true));
        EBikeGenericProgressBar.getInstance().addPropertyChangeListener("indeterminate", e -> busy |= (Boolean) e.getNewValue());
        new Thread(() -> {
            await(() -> showing(Dialog.class) != null);
            warning = ((Dialog) showing(Dialog.class)).getTitle();
            showing(Dialog.class).dispose();
        }).start();
        Main.main(new String[0]);
        await(() -> showing(MainFrame.class) != null);
    }

    private static String settings(String devices, String lines) throws IOException {
        Files.createDirectories(Path.of("target", devices));
        return Files.writeString(Path.of("target", devices + ".properties"), "dongle_blacklist=BAD\ntest_server_port=\ndata_path=target/data\n"
                + "cloud_settings_url=file:stubs/cloud_settings.properties\n" + lines).toString();
    }

    private static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); LockSupport.parkNanos(50_000_000)) {
            assertTrue(LOG.toString(), System.currentTimeMillis() < end);
        }
    }

    private static void await(String log) {
        await(() -> LOG.toString().contains(log));
    }

    private static void await(String status, boolean diagnosticTabEnabled) {
        await(() -> {
            MainFrame.ApplicationPanel panel = ((MainFrame) showing(MainFrame.class)).getApplicationPanel();
            return ((JLabel) ((Container) panel.getComponent(1)).getComponent(0)).getText().equals(status)
                    && panel.getMainTabbedController().isEnabledAt(0) == diagnosticTabEnabled;
        });
    }

    private static Window showing(Class<?> type) {
        return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().orElse(null);
    }

    private static void plug(String devices, String device, String... data) throws IOException {
        Path file = Path.of("target", devices, device);
        if (data.length == 0) {
            Files.delete(file);
        } else {
            Files.move(Files.writeString(Path.of("target", device), data[0]), file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static Process runMain(String devices, String settings) throws Exception {
        testServerPort = 20000 + new Random().nextInt(20000);
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "-Djna.library.path=target",
                "-Djava.awt.headless=" + (settings == null), "-Dhid.device.dir=target/" + devices, "-Debike.config=" + (settings == null ? devices
                : settings(devices, settings + "\ntest_server_enabled=true\ntest_server_port=" + testServerPort)), Main.class.getName())
                .redirectErrorStream(true).start();
    }

    private static String endedLog(Process process) throws Exception {
        String log = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor());
        return log;
    }

    private static String ask(String command) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), testServerPort)) {
            socket.getOutputStream().write((command + "\n").getBytes());
            return new Scanner(socket.getInputStream()).nextLine();
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void startUpShowsTheVersionedMainWindowWithUiDefaultsAfterTheBlankSettingWarningAndSetsUpTheNetwork() {
        assertEquals(TITLE, ((Frame) showing(MainFrame.class)).getTitle());
        await("Application initialized");
        await("OS Name: ");
        assertEquals(TITLE, warning);
        assertTrue(Files.isDirectory(Path.of("target/data")));
        assertEquals("Open", UIManager.get("FileChooser.openDialogTitleText"));
        assertEquals(GuiColors.DARK_BLUISH, UIManager.get("Label.foreground"));
        assertEquals("BoschSans Placeholder", new Font("BoschSans Placeholder", Font.PLAIN, 1).getFamily());
        assertSame(ProxyManager.getInstance(), ProxySelector.getDefault());
        assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(URI.create("http://localhost/")).get(0));
        assertNotSame(SSLSocketFactory.getDefault(), HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    @Test
    public void missingConfigurationEndsAfterTheAppUserModelIdIsSet() throws Exception {
        String log = endedLog(runMain("missing", null));
        assertTrue(log.contains("SetCurrentProcessExplicitAppUserModelID: Valsato.EBikeDiagnosis"));
        assertTrue(log.contains("Configuration missing"));
    }

    private static String closeFrontWindow(String devices, String settings, String front) throws Exception {
        Process process = runMain(devices, settings);
        await(() -> ask("windows").equals(TITLE));
        assertTrue(ask("bogus").startsWith("error"));
        plug(devices, "dongle", "BAD");
        await(() -> ask("windows").endsWith(front));
        assertEquals(front, ask("close"));
        return endedLog(process);
    }

    @Test
    public void testServerSeesAndClosesTheMainWindowWhichEndsTheProgram() throws Exception {
        assertTrue(closeFrontWindow("close", "dongle_blacklist=GOOD", TITLE).contains("Error initializing remote plugin"));
        assertFalse(Thread.getAllStackTraces().toString().contains("Test server"));
    }

    @Test
    public void blacklistedDongleEndsTheProgram() throws Exception {
        closeFrontWindow("blacklist", "dongle_blacklist=GOOD, BAD", "Dongle blocked");
    }

    @Test
    public void devicesShowTheDongleChangeTheUserLevelAfterBctOperationsDownloadTheCloudSettingsAndAreDetected() throws Exception {
        plug("app", "bes3", "");
        plug("app", "ecu", "charging=true\nmotor=1");
        await("Charging", false);
        await("Configuration read from the ECU: {motor=1, charging=true}");
        assertTrue(busy);
        plug("app", "ecu", "charging=false\nbct=running");
        await("Not charging", false);
        assertFalse(LOG.toString().contains("BES3 bike connected"));
        plug("app", "dongle", "S1\n");
        await("blocked: Waiting");
        await("Dongle S1 connected", false);
        await("BES3 bike connected");
        assertEquals(-1, Files.mismatch(Path.of("stubs/cloud_settings.properties"), Path.of("target/data/cloud_settings.properties")));
        plug("app", "ecu", "");
        await("Not charging", true);
        plug("app", "ecu");
        await("ECU 'ecu' went away");
        plug("app", "ecu", "");
        await("ECU 'ecu' is back after a reboot");
        plug("app", "ecu");
        plug("app", "bes3");
        await("BES3 bike gone");
        plug("app", "dongle");
        await("No dongle", false);
    }

    @Test
    public void remoteServerLinesAreTheRemoteDongle() throws Exception {
        try (Socket client = remoteServer.accept()) {
            client.getOutputStream().write("R1\n".getBytes());
            await("Remote dongle R1", false);
            assertEquals("R1", TokenPluginProxy.getInstance().getToken(TokenPluginProxy.TokenType.REMOTE).readDongleSerial());
        }
        await("No remote dongle", false);
    }

    @Test
    public void postStartTasksCheckTheLicenceAndDumpTheSystem() {
        await("Report generator licence refused");
        await("System dump: ");
    }
}
