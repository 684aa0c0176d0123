package com.valsato.ebike.gui;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.configuration.ConfigurationManager;
import com.valsato.beds.service.donglemanager.api.DongleManager;
import com.valsato.beds.service.ecuconnectionstate.api.BctEventHandler;
import com.valsato.beds.service.ecuconnectionstate.api.EcuConnectionStateHandler;
import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.beds.service.rightsmanager.impl.BoschDongleConnectionDetector;
import com.valsato.dart2.bosch.startproject.api.ApplicationController;
import com.valsato.ebike.utils.ConfigUtil;
import com.valsato.rdc.RemotePluginFacade;
import com.valsato.rdc.gui.frame.MainFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class EBikeApplication implements EcuConnectionStateHandler.ChargingStateListener, RemotePluginFacade.RemotePluginListener {

    private final ApplicationController controller;
    private final RightsManager rightsManager;
    private final BoschDongleConnectionDetector detector;
    private DongleManager dongleMonitor;
    private DefaultDongleStateListener defaultDongleStateListener;
    private CommunicationManager communicationManager;
    private EcuConnectionStateHandler ecuConnectionStateHandler;
    private BctEventHandler bctEventHandler;
    private ConfigurationManager configurationManager;
    private volatile MainFrame frame;
    private volatile boolean restartBlocked;

    public EBikeApplication(ApplicationController controller, RightsManager rightsManager, BoschDongleConnectionDetector detector) {
        this.controller = controller;
        this.rightsManager = rightsManager;
        this.detector = detector;
    }

    public void initialize() {
        dongleMonitor.addDongleStateListener(defaultDongleStateListener);
        bctEventHandler.subscribeBctOperationStateChanges(running -> restartBlocked = running);
    }

    public void createGUI() throws Exception {
        String displayVersion = ConfigUtil.getDisplayVersion();
        SwingUtilities.invokeAndWait(() -> {
            MainFrame mainFrame = new MainFrame(displayVersion);
            mainFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    controller.exit();
                }
            });
            frame = mainFrame;
        });
    }

    public void startUp() {
        String status = MainFrame.BUNDLE.getString(detector.isDongleConnected() ? "status.dongleConnected" : "status.noDongle");
        onGui(mainFrame -> {
            showUserLevel(mainFrame, status);
            mainFrame.setVisible(true);
        });
    }

    // The status is cleared, then the default dongle listener shows the dongle that changed the user level.
    public void resetGui() {
        onGui(mainFrame -> showUserLevel(mainFrame, " "));
        defaultDongleStateListener.dongleStateChanged();
    }

    private void showUserLevel(MainFrame mainFrame, String status) {
        mainFrame.getApplicationPanel().getMainTabbedController().setUserLevel(rightsManager.getUserLevel());
        mainFrame.getApplicationPanel().setStatus(status);
    }

    void showStatus(String key, Object... args) {
        onGui(mainFrame -> mainFrame.getApplicationPanel().setStatus(MainFrame.BUNDLE.getString(key, args)));
    }

    private void onGui(Consumer<MainFrame> change) {
        SwingUtilities.invokeLater(() -> {
            if (frame != null) {
                change.accept(frame);
            }
        });
    }

    @Override
    public void chargingStateChanged(boolean charging) {
        showStatus(charging ? "status.charging" : "status.notCharging");
    }

    @Override
    public void remoteDongleChanged(String serial) {
        showStatus(serial == null ? "status.noRemoteDongle" : "status.remoteDongle", serial);
    }

    public boolean isRestartBlocked() {
        return restartBlocked;
    }

    public MainFrame getFrame() {
        return frame;
    }

    public void setDongleMonitor(DongleManager dongleMonitor) {
        this.dongleMonitor = dongleMonitor;
    }

    public void setDefaultDongleStateListener(DefaultDongleStateListener defaultDongleStateListener) {
        this.defaultDongleStateListener = defaultDongleStateListener;
    }

    public void setCommunicationManager(CommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
    }

    public void setEcuConnectionStateHandler(EcuConnectionStateHandler ecuConnectionStateHandler) {
        this.ecuConnectionStateHandler = ecuConnectionStateHandler;
    }

    public void setBctEventHandler(BctEventHandler bctEventHandler) {
        this.bctEventHandler = bctEventHandler;
    }

    public void setConfigurationManager(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }
}
