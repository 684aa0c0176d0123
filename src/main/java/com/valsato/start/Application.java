package com.valsato.start;

import com.valsato.beds.bdp.interaction.BdpConnectionStarter;
import com.valsato.beds.gui.color.GuiColors;
import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.communication.impl.CommunicationManagerImpl;
import com.valsato.beds.service.configuration.ConfigurationManager;
import com.valsato.beds.service.configuration.impl.ConfigurationManagerImpl;
import com.valsato.beds.service.dongleblacklist.impl.DongleBlacklistFactory;
import com.valsato.beds.service.donglemanager.api.DongleManager;
import com.valsato.beds.service.donglemanager.impl.EventBasedDongleManager;
import com.valsato.beds.service.ecuconnectionstate.api.BctEventHandler;
import com.valsato.beds.service.ecuconnectionstate.api.EcuConnectionStateHandler;
import com.valsato.beds.service.ecuconnectionstate.imp.EcuConnectionStateHandlerFactory;
import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.beds.service.rightsmanager.impl.BoschDongleConnectionDetector;
import com.valsato.beds.service.rightsmanager.impl.RightsManagerImpl;
import com.valsato.beds.settings.SettingsProxy;
import com.valsato.beds.settings.download.CloudSettingsDownloadTrigger;
import com.valsato.bosch.plugin.tokenproxy.TokenPluginProxy;
import com.valsato.bosch.plugin.unitoken.TokenPluginLocal;
import com.valsato.dart2.bosch.service.internationalization.ResourceBundleFactory;
import com.valsato.dart2.bosch.service.internationalization.Utf8ResourceBundleFormatted;
import com.valsato.dart2.bosch.startproject.api.ApplicationController;
import com.valsato.dart2.bosch.updateserver.UpdateServerConnection;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;
import com.valsato.dart2.framework.util.ProxyManager;
import com.valsato.dart2.framework.util.benchmark.Stopwatch;
import com.valsato.diagserver.bosch.api.BoschServerAPI;
import com.valsato.diagserver.bosch.impl.BoschServerFactory;
import com.valsato.diagserver.bosch.impl.ComCtrl;
import com.valsato.diagserver.bosch.reboot.EcuRebootHandlerFactory;
import com.valsato.ebike.gui.DefaultDongleStateListener;
import com.valsato.ebike.gui.DongleBlacklistEvaluator;
import com.valsato.ebike.gui.EBikeApplication;
import com.valsato.ebike.gui.genericprogress.EBikeGenericProgressBar;
import com.valsato.ebike.gui.testinterface.TestServer;
import com.valsato.ebike.gui.testinterface.TestableJOptionPane;
import com.valsato.ebike.utils.ConfigUtil;
import com.valsato.ebike.utils.window.uac.WindowsNativeUtil;
import com.valsato.rdc.RemotePluginFacade;
import com.valsato.rdc.RemotePluginImpl;
import com.valsato.rdc.gui.frame.MainFrame;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Application implements ApplicationController {

    /**
     * exit() always terminates with this code.
     */
    private static final int EXITCODE_NORESTART = 0;
    private static final Logger LOGGER = LoggerFactory.getLogger(Application.class);
    private static final int REPORT_WARMUP_DELAY = 5000;
    private static final int SYSTEM_DUMP_DELAY = 15000;

    private EBikeApplication ebikeApplication;
    private RightsManager rightsManager;
    private DongleManager dongleMonitor;
    private BoschServerAPI boschServer;
    private EcuConnectionStateHandler ecuConnectionStateHandler;

    @Override
    public void initialize() {
        LOGGER.info("Initializing Application...");
        final Stopwatch watch = new Stopwatch();

        // Loads the settings singleton first. The app user model id, the configuration check and
        // the test server flag all read from it.
        initToolSettings(watch);

        // The app user model id is set before initUI and before any dialog from initConfiguration.
        // A failure is only logged.
        watch.start();
        try {
            final String userModelId = getAppUserModelID();
            setAppUserModelID(userModelId);
            watch.stop();
            LOGGER.trace("Time for setAppUserModelID('{}'): {}ms", userModelId, watch.getMillisecondsElapsed());
        } catch (Exception e) {
            // Unable to determine or set app user model id
            LOGGER.error("Exception in call setAppUserModelID.", e);
        }

        watch.start();
        try {
            // A failure here is logged and startup continues with whatever Swing defaults are in
            // place.
            initUI();
            watch.stop();
            LOGGER.trace("Time for initUI(): {}ms", watch.getMillisecondsElapsed());
        } catch (Exception e) {
            LOGGER.error("Exception in call initUI.", e);
        }
        watch.start();
        // Runs after initUI so its dialogs use the localized button texts and colors. It can
        // terminate the process.
        initConfiguration();
        watch.stop();
        LOGGER.trace("Time for initConfiguration(): {}ms", watch.getMillisecondsElapsed());

        watch.start();
        // The proxy selector and SSL are set up before any component below is created.
        initNetworkCommunication();
        watch.stop();
        LOGGER.trace("Time for initNetworkCommunication(): {}ms", watch.getMillisecondsElapsed());

        watch.start();
        // The dongle manager must exist before RightsManagerImpl, initToken and
        // initHardwareCommunication use it. The same detector instance is shared by the rights
        // manager and the EBikeApplication.
        dongleMonitor = createDongleMonitor();
        BoschDongleConnectionDetector detector = new BoschDongleConnectionDetector();
        rightsManager = new RightsManagerImpl(this, dongleMonitor, detector);
        ebikeApplication = new EBikeApplication(this, rightsManager, detector);
        watch.stop();
        LOGGER.trace("Time for EBikeApplication: {}ms", watch.getMillisecondsElapsed());

        watch.start();
        initToken();
        watch.stop();
        LOGGER.trace("Time for initToken(): {}ms", watch.getMillisecondsElapsed());

        watch.start();
        // Needs rightsManager and ebikeApplication from above. It assigns boschServer, which
        // start() dereferences.
        initHardwareCommunication();
        watch.stop();
        LOGGER.trace("Time for initHardwareCommunication(): {}ms", watch.getMillisecondsElapsed());

        watch.start();
        initTestserver();
        watch.stop();
        LOGGER.trace("Time for initTestserver(): {}ms", watch.getMillisecondsElapsed());

        watch.start();
        // Depends on TokenPluginProxy having been set up in createDongleMonitor. A failure leaves
        // the application running without the remote feature.
        initRemoteFeature();
        watch.stop();
        LOGGER.trace("Time for initRemoteFeature(): {}ms", watch.getMillisecondsElapsed());

        initCloudSettingsDownloadTriggering(rightsManager);
        LOGGER.info("Application initialized");
    }

    private void initCloudSettingsDownloadTriggering(final RightsManager rightsManager) {
        // The trigger is not kept in a field.
        new CloudSettingsDownloadTrigger(rightsManager);
    }

    private void initToolSettings(final Stopwatch watch) {
        watch.start();
        initToolSettings();
        watch.stop();
        LOGGER.trace("Time for initToolSettings(): {}ms", watch.getMillisecondsElapsed());
    }

    private void initToolSettings() {
        // initializes the settings singleton
        SettingsProxy.getInstance();
    }

    @Override
    public void start() throws Exception {
        LOGGER.info("------------------------------------------------------------");
        LOGGER.info("OS Name: {}", System.getProperty("os.name"));
        LOGGER.info("OS Architecture: {}", System.getProperty("os.arch"));
        LOGGER.info("Look and Feel: {}", UIManager.getLookAndFeel().getName());
        LOGGER.info("Java Version: {}", System.getProperty("java.version"));
        LOGGER.info("Java Data Model: {}", System.getProperty("sun.arch.data.model"));
        LOGGER.info("Ebike Application Version: {}", ConfigUtil.getFullVersion());
        LOGGER.info("------------------------------------------------------------");

        final Stopwatch watch = new Stopwatch();

        LOGGER.info("Starting HID-Driver");
        watch.start();
        boschServer.startDeviceListener();
        watch.stop();
        LOGGER.trace("Time for hid driver start(): {}ms", watch.getMillisecondsElapsed());
        watch.start();
        ebikeApplication.initialize();
        watch.stop();
        LOGGER.trace("Time for initialize EBikeApplication(): {}ms", watch.getMillisecondsElapsed());
        watch.start();
        ebikeApplication.createGUI();
        watch.stop();
        LOGGER.trace("Time for createGUI(): {}ms", watch.getMillisecondsElapsed());
        watch.start();
        ebikeApplication.startUp();
        watch.stop();
        LOGGER.trace("Time for startUp(): {}ms", watch.getMillisecondsElapsed());
        setupPostStartTasks();
    }

    /**
     * Calls the native method {@link WindowsNativeUtil#setCurrentProcessExplicitAppUserModelID(String)}.
     *
     * @param appUserModelID
     *         application model id to be provided for the call {@link WindowsNativeUtil#setCurrentProcessExplicitAppUserModelID(String)}
     */
    private static void setAppUserModelID(final String appUserModelID) {
        // A null id, which getAppUserModelID returns when the configuration is missing, or a blank
        // one skips the native call.
        if (StringUtils.isNotBlank(appUserModelID)) {
            try {
                //call native method setCurrentProcessExplicitAppUserModelID of WindowsNativeUtil
                WindowsNativeUtil.setCurrentProcessExplicitAppUserModelID(appUserModelID);
            } catch (Exception ex) {
                LOGGER.error("Unable to set AppUserModelID: ", ex);
            }
        }
    }

    /**
     * Reads out the property 'com.valsato.start.appUserModelID' from internal settings of application settings.
     *
     * @return property 'com.valsato.start.appUserModelID' of internal settings of application settings
     */
    private static String getAppUserModelID() {
        // Returns null when the internal settings cannot be found. It also returns null if the
        // property is absent.
        String appUserModelID = null;
        try {
            appUserModelID = SettingsProxy.getInstance().getInternalSettings().getProperty("com.valsato.start.appUserModelID");
        } catch (final ConfigurationNotFoundException ex) {
            LOGGER.error("Unable to read property 'com.valsato.start.appUserModelID': ", ex);
        }

        return appUserModelID;
    }

    private void initConfiguration() {
        try {
            // A failed validation only warns, and startup continues. Only a missing configuration
            // ends the process.
            if (!ConfigUtil.configFileValidation()) {
                final String title = MainFrame.BUNDLE.getString("Bosch.diagnostic.tool") + " ("
                        + MainFrame.BUNDLE.getString("EBikeApplication.frame.VERSION") + " " + ConfigUtil.getDisplayVersion()
                        + ")";
                final String message = MainFrame.BUNDLE.getString("EBikeApplication.missingConfigurationValue.text");
                TestableJOptionPane.showMessageDialog(message, title, JOptionPane.WARNING_MESSAGE);
            }
            // The result of mkdirs is ignored. An existing directory is fine, and a failure
            // surfaces only later when the path is used.
            new File(SettingsProxy.getInstance().getDataPath()).mkdirs();
        } catch (final ConfigurationNotFoundException e) {
            LOGGER.error("Configuration not found", e);
            TestableJOptionPane.showMessageDialog(MainFrame.BUNDLE.getString("EBikeApplication.missingConfiguration.optionPane.text"),
                    MainFrame.BUNDLE.getString("EBikeApplication.missingConfiguration.optionPane.title"), JOptionPane.ERROR_MESSAGE);
            // exit() calls System.exit, so the rest of initialize() never runs when the
            // configuration is missing.
            exit();
        }
    }

    private void initToken() {
        ebikeApplication.setDefaultDongleStateListener(new DefaultDongleStateListener(ebikeApplication, dongleMonitor));
        ebikeApplication.setDongleMonitor(dongleMonitor);
        // The evaluator is not kept in a field.
        new DongleBlacklistEvaluator(ebikeApplication, this, new DongleBlacklistFactory(), dongleMonitor);
    }

    /**
     * fromLocalToken must run before TokenPluginProxy.getInstance(), here and in
     * initRemoteFeature. The returned manager wraps the LOCAL token.
     */
    private EventBasedDongleManager createDongleMonitor() {
        TokenPluginProxy.fromLocalToken(new TokenPluginLocal());
        return new EventBasedDongleManager(TokenPluginProxy.getInstance().getToken(TokenPluginProxy.TokenType.LOCAL));
    }

    /**
     * HID listeners are registered in this order: the dongle manager, the per-ComCtrl reboot
     * handlers, then the ECU connection state handler. This method also sets boschServer, which
     * start() needs.
     */
    private void initHardwareCommunication() {
        boschServer = new BoschServerFactory().createInstance();
        boschServer.addHidDeviceConnectionChangedListener(dongleMonitor);
        registerComCtrlForHidEvents();
        final CommunicationManager communicationManager = new CommunicationManagerImpl(rightsManager, boschServer);
        ebikeApplication.setCommunicationManager(communicationManager);

        ecuConnectionStateHandler = EcuConnectionStateHandlerFactory.createInstance(communicationManager, rightsManager);
        final BctEventHandler bctEventHandler = ecuConnectionStateHandler.getBctEventHandler();

        ecuConnectionStateHandler.subscribeProgressBarEvent(EBikeGenericProgressBar.getInstance());
        ecuConnectionStateHandler.subscribeChargingStateChanges(ebikeApplication);

        boschServer.addHidDeviceConnectionChangedListener(ecuConnectionStateHandler);
        ebikeApplication.setEcuConnectionStateHandler(ecuConnectionStateHandler);
        ebikeApplication.setBctEventHandler(bctEventHandler);
        final ConfigurationManager configurationManager = new ConfigurationManagerImpl(communicationManager, rightsManager);
        // Both casts require ConfigurationManagerImpl to implement
        // EcuConnectionStateChangeListener and BctOperationStateListener. Otherwise startup fails
        // here with a ClassCastException.
        ecuConnectionStateHandler.subscribeEcuConnectionStateChanges((EcuConnectionStateHandler.EcuConnectionStateChangeListener) configurationManager);
        bctEventHandler.subscribeBctOperationStateChanges((BctEventHandler.BctOperationStateListener) configurationManager);
        ebikeApplication.setConfigurationManager(configurationManager);

        initBES3BikeConnectionDetection();
    }

    private void initBES3BikeConnectionDetection() {
        // The starter is not kept in a field.
        new BdpConnectionStarter(rightsManager);
    }

    private void registerComCtrlForHidEvents() {
        for (final ComCtrl comCtrl : boschServer.getComCtrls()) {
            boschServer.addHidDeviceConnectionChangedListener(EcuRebootHandlerFactory.getInstance(comCtrl));
        }
    }

    private void initRemoteFeature() {
        try {
            final RemotePluginImpl remotePlugin = new RemotePluginImpl();
            RemotePluginFacade.create(remotePlugin);
            TokenPluginProxy.getInstance().setRemotePlugin(remotePlugin);
            RemotePluginFacade.getInstance().addListener(ebikeApplication);
        } catch (Exception e) {
            LOGGER.error("Error initializing remote plugin on application start: ", e);
        }
    }

    private void initUI() {
        // Swing loads UI delegate classes through the loader stored under "ClassLoader". This must
        // be set before the look and feel is installed.
        UIManager.put("ClassLoader", Main.class.getClassLoader());
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            LOGGER.error("Look and Feel Error", e);
        }
        // These run after setLookAndFeel, because setUIManagerValues reads TextField.font from the
        // installed look and feel.
        setUIManagerValues();
        setDefaultUIColors();
        addCustomFonts();
    }

    private void setDefaultUIColors() {
        UIManager.put("Panel.background", GuiColors.LIGHT_BLUISH);

        UIManager.put("Label.foreground", GuiColors.DARK_BLUISH);

        UIManager.put("RadioButton.background", GuiColors.LIGHT_BLUISH);
        UIManager.put("RadioButton.foreground", GuiColors.DARK_BLUISH);

        UIManager.put("OptionPane.background", GuiColors.LIGHT_BLUISH);
        UIManager.put("OptionPane.foreground", GuiColors.DARK_BLUISH);

        UIManager.put("CheckBox.foreground", GuiColors.DARK_BLUISH);

        UIManager.put("CheckBox.disabledText", GuiColors.DARK_BLUISH);
    }

    private void setUIManagerValues() {
        final Utf8ResourceBundleFormatted bundle = ResourceBundleFactory.newDefaultResourceBundle();
        UIManager.put("OptionPane.yesButtonText", bundle.getString("JOptionPane.Yes"));
        UIManager.put("OptionPane.noButtonText", bundle.getString("JOptionPane.No"));
        UIManager.put("OptionPane.cancelButtonText", bundle.getString("JOptionPane.Cancel"));
        UIManager.put("OptionPane.okButtonText", bundle.getString("JOptionPane.Ok"));

        // The open dialog title reuses the open button text key. There is no separate title key.
        UIManager.put("FileChooser.openDialogTitleText", bundle.getString("FileChooser.openButtonText"));
        UIManager.put("FileChooser.saveDialogTitleText", bundle.getString("FileChooser.saveDialogTitleText"));

        UIManager.put("FileChooser.lookInLabelText", bundle.getString("FileChooser.lookInLabelText"));
        UIManager.put("FileChooser.saveInLabelText", bundle.getString("FileChooser.saveInLabelText"));

        UIManager.put("FileChooser.upFolderToolTipText", bundle.getString("FileChooser.upFolderToolTipText"));
        UIManager.put("FileChooser.homeFolderToolTipText", bundle.getString("FileChooser.homeFolderToolTipText"));
        UIManager.put("FileChooser.newFolderToolTipText", bundle.getString("FileChooser.newFolderToolTipText"));
        UIManager.put("FileChooser.listViewButtonToolTipText", bundle.getString("FileChooser.listViewButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", bundle.getString("FileChooser.detailsViewButtonToolTipText"));

        UIManager.put("FileChooser.fileNameHeaderText", bundle.getString("FileChooser.fileNameHeaderText"));
        UIManager.put("FileChooser.fileSizeHeaderText", bundle.getString("FileChooser.fileSizeHeaderText"));
        UIManager.put("FileChooser.fileTypeHeaderText", bundle.getString("FileChooser.fileTypeHeaderText"));
        UIManager.put("FileChooser.fileDateHeaderText", bundle.getString("FileChooser.fileDateHeaderText"));
        UIManager.put("FileChooser.fileAttrHeaderText", bundle.getString("FileChooser.fileAttrHeaderText"));

        UIManager.put("FileChooser.fileNameLabelText", bundle.getString("FileChooser.fileNameLabelText"));
        UIManager.put("FileChooser.filesOfTypeLabelText", bundle.getString("FileChooser.filesOfTypeLabelText"));

        UIManager.put("FileChooser.folderNameLabelText", bundle.getString("FileChooser.folderNameLabelText"));

        UIManager.put("FileChooser.openButtonText", bundle.getString("FileChooser.openButtonText"));
        UIManager.put("FileChooser.openButtonToolTipText", bundle.getString("FileChooser.openButtonToolTipText"));

        UIManager.put("FileChooser.saveButtonText", bundle.getString("FileChooser.saveButtonText"));
        UIManager.put("FileChooser.saveButtonToolTipText", bundle.getString("FileChooser.saveButtonToolTipText"));

        // The directory open button reuses the file open button text.
        UIManager.put("FileChooser.directoryOpenButtonText", bundle.getString("FileChooser.openButtonText"));
        UIManager.put("FileChooser.directoryOpenButtonToolTipText", bundle.getString("FileChooser.directoryOpenButtonToolTipText"));

        UIManager.put("FileChooser.cancelButtonText", bundle.getString("FileChooser.cancelButtonText"));
        UIManager.put("FileChooser.cancelButtonToolTipText", bundle.getString("FileChooser.cancelButtonToolTipText"));

        UIManager.put("FileChooser.updateButtonText", bundle.getString("FileChooser.updateButtonText"));
        UIManager.put("FileChooser.updateButtonToolTipText", bundle.getString("FileChooser.updateButtonToolTipText"));

        UIManager.put("FileChooser.helpButtonText", bundle.getString("FileChooser.helpButtonText"));
        UIManager.put("FileChooser.helpButtonToolTipText", bundle.getString("FileChooser.helpButtonToolTipText"));

        UIManager.put("FileChooser.newFolderErrorText", bundle.getString("FileChooser.newFolderErrorText"));
        UIManager.put("FileChooser.acceptAllFileFilterText", bundle.getString("FileChooser.acceptAllFileFilterText"));

        UIManager.put("ProgressMonitor.progressText", bundle.getString("ProgressMonitor.progressText"));

        // text areas use the same font as text fields
        UIManager.put("TextArea.font", UIManager.get("TextField.font"));
    }

    private void addCustomFonts() {
        final List<String> fonts = new LinkedList<>();
        fonts.add("fonts/BoschSans-Black.otf");
        fonts.add("fonts/BoschSans-BlackItalic.otf");
        fonts.add("fonts/BoschSans-Bold.otf");
        fonts.add("fonts/BoschSans-BoldItalic.otf");
        fonts.add("fonts/BoschSans-Light.otf");
        fonts.add("fonts/BoschSans-LightItalic.otf");
        fonts.add("fonts/BoschSans-Medium.otf");
        fonts.add("fonts/BoschSans-MediumItalic.otf");
        fonts.add("fonts/BoschSans-Regular.otf");
        fonts.add("fonts/BoschSans-RegularItalic.otf");
        fonts.add("fonts/BoschSansGlobal-Regular.ttf");
        fonts.add("fonts/BoschSansGlobal-Bold.ttf");
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (final String font : fonts) {
            // Each font is loaded on its own. A format or read error is logged and the remaining
            // fonts are still registered. The .otf files are also loaded as TRUETYPE_FONT.
            try (final InputStream stream = this.getClass().getClassLoader().getResourceAsStream(font)) {
                ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, stream));
            } catch (FontFormatException | IOException e) {
                LOGGER.error("Cannot load Font {}", font, e);
            }
        }
    }

    private void initNetworkCommunication() {
        // The system-proxy property is set before ProxyManager becomes the JVM-wide default
        // ProxySelector.
        System.setProperty("java.net.useSystemProxies", "true");
        ProxySelector.setDefault(ProxyManager.getInstance());

        initUpdateServer();
    }

    private void initUpdateServer() {
        UpdateServerConnection.initSSL();
    }

    private void initTestserver() {
        try {
            // A missing setting logs a warning and leaves the test server off. It does not abort
            // startup.
            final boolean enabled = SettingsProxy.getInstance().getGlobalSettings().getBoolean("test_server_enabled");

            LOGGER.info("test_server_enabled was {}", enabled);

            if (enabled) {
                new TestServer().start();
            }
        } catch (final ConfigurationNotFoundException e) {
            LOGGER.warn("Global setting 'test_server_enabled' not found", e);
        }
    }

    private void terminate(final int exitcode) {
        LOGGER.info("Application terminating with exitcode {}", exitcode);
        // Does not return; the JVM ends here.
        System.exit(exitcode);
    }

    /**
     * Schedules various system tasks (report warm up, system dump) for a few seconds after startup.
     */
    private void setupPostStartTasks() {
        // Two threads, so the report warm-up and the system dump do not wait on each other.
        final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
        scheduler.schedule(this::warmUpReportGenerator, REPORT_WARMUP_DELAY, TimeUnit.MILLISECONDS);
        scheduler.schedule(new SystemDumpThread(), SYSTEM_DUMP_DELAY, TimeUnit.MILLISECONDS);
        // Shutdown only stops new submissions. Both delayed tasks already scheduled still run at 5
        // s and 15 s, and the pool threads end after the last one.
        scheduler.shutdown();
    }

    /**
     * Preloads the report generator class and checks the report generator license once in advance.
     * <p>
     * Warning: call from non-EDT
     */
    private void warmUpReportGenerator() {
        // make classloader load the report generator class
        final String className = "com.valsato.beds.report.impl.AbstractReportGeneratorImpl";
        try {
            LOGGER.trace("Report generator warm-up: loading class {}...", className);
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            LOGGER.trace("Report generator warm-up: Failed to load class {}", className, e);
        }
        LOGGER.trace("Report generator warm-up: checking license...");
        // Check license for report generator; the result is ignored
        ebikeApplication.getFrame().getApplicationPanel().getMainTabbedController().getDiagnosticTab().warmUpReportGenerator();
    }

    @Override
    public void exit() {
        terminate(EXITCODE_NORESTART);
    }

    /**
     * Blocks until no restart-blocking process is active, then resets the GUI and resumes
     * connection polling.
     */
    public void prepareUserLevelChange() {
        LOGGER.info("Adjusting GUI by new UserLevel triggered");

        waitForActiveProcess();

        LOGGER.info("Reset Gui settings");
        ebikeApplication.resetGui();

        LOGGER.info("Reset communication state and resume polling");
        // Runs only after the wait above ends and the GUI has been reset.
        ecuConnectionStateHandler.resumeConnectionStateDetection(true, false);
    }

    private void waitForActiveProcess() {
        // An interrupt does not end this wait: the interrupt flag is set again and polling
        // continues until isRestartBlocked() returns false. There is no timeout, so the calling
        // thread blocks for as long as the process runs.
        while (ebikeApplication.isRestartBlocked()) {
            LOGGER.info("Adjusting GUI by new UserLevel blocked: Waiting for application process to finish...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LOGGER.error("Error waiting for application process to finish: ", e);
                Thread.currentThread().interrupt();
            }
        }
    }

}
