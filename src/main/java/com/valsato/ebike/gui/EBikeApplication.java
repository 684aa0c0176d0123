/*
 * Ties the GUI to the services. Collaborators arrive through the constructor and setters, and
 * initialize subscribes the dongle and BCT listeners. createGUI then builds the main frame on the
 * Swing thread, and startUp makes it visible. The setters must run before initialize, which
 * dereferences the dongle monitor and the BCT handler. Every status or tab change is queued to the
 * Swing event thread through onGui and dropped if no frame exists yet.
 */
package com.valsato.ebike.gui;

import com.valsato.beds.service.communication.api.CommunicationManager;
import com.valsato.beds.service.configuration.ConfigurationManager;
import com.valsato.beds.service.donglemanager.api.DongleManager;
import com.valsato.beds.service.ecuconnectionstate.api.*;
import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.beds.service.rightsmanager.impl.BoschDongleConnectionDetector;
import com.valsato.dart2.bosch.startproject.api.ApplicationController;
import com.valsato.ebike.utils.ConfigUtil;
import com.valsato.rdc.RemotePluginFacade;
import com.valsato.rdc.gui.frame.MainFrame;

import java.awt.event.*;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class EBikeApplication implements EcuConnectionStateHandler.ChargingStateListener, RemotePluginFacade.RemotePluginListener {

    private ApplicationController controller;
    private RightsManager rightsManager;
    private BoschDongleConnectionDetector detector;
    private DongleManager dongleMonitor;
    private DefaultDongleStateListener defaultDongleStateListener;
    private CommunicationManager communicationManager;
    private EcuConnectionStateHandler ecuConnectionStateHandler;
    private BctEventHandler bctEventHandler;
    private ConfigurationManager configurationManager;
    /**
     * Written on the Swing thread in createGUI and read from service threads, hence volatile.
     */
    private volatile MainFrame frame;
    /**
     * Mirrors whether a BCT operation is running, as reported by the BCT handler; isRestartBlocked
     * returns it.
     */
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
        // invokeAndWait blocks until the frame exists, so the listener below attaches to a
        // non-null frame; it throws if called from the Swing thread itself.
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame(displayVersion));
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window only asks the controller to exit; what happens to the frame
                // is left to it.
                controller.exit();
            }
        });
    }

    public void startUp() {
        // Asks the detector directly instead of using the dongle monitor's serial, so the status
        // holds even before any dongle event.
        showUserLevel(MainFrame.BUNDLE.getString(detector.isDongleConnected() ? "status.dongleConnected" : "status.noDongle"));
        onGui(mainFrame -> mainFrame.setVisible(true));
    }

    public void resetGui() {
        // Clears the status with a space and updates tab 0 for the current level; both tasks queue
        // in order, so the dongle message queued next replaces the blank.
        showUserLevel(" ");
        // Then shows the dongle that changed the user level.
        defaultDongleStateListener.dongleStateChanged();
    }

    private void showUserLevel(String status) {
        onGui(mainFrame -> {
            // Tab 0 is enabled only at user level 1 or higher; the level is read when the queued
            // task runs, not when it was queued.
            mainFrame.getApplicationPanel().getMainTabbedController().setEnabledAt(0, rightsManager.getUserLevel() >= 1);
            mainFrame.getApplicationPanel().setStatus(status);
        });
    }

    /**
     * Package-private for the dongle status listener in this package; key names a message in the
     * frame's bundle, and args fill its placeholders.
     */
    void showStatus(String key, Object... args) {
        onGui(mainFrame -> mainFrame.getApplicationPanel().setStatus(MainFrame.BUNDLE.getString(key, args)));
    }

    private void onGui(Consumer<MainFrame> change) {
        SwingUtilities.invokeLater(() -> {
            // Changes made before createGUI has set the frame are dropped, not kept for later.
            if (frame != null) {
                change.accept(frame);
            }
        });
    }

    @Override
    public void chargingStateChanged(boolean charging) {
        // The ECU handler calls this only when the charging value differs from its last one.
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
