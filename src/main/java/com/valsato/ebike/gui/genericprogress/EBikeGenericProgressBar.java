package com.valsato.ebike.gui.genericprogress;

import com.valsato.beds.service.ecuconnectionstate.api.EcuConnectionStateHandler;

import javax.swing.*;

public class EBikeGenericProgressBar extends JProgressBar implements EcuConnectionStateHandler.ProgressBarListener {

    private static final EBikeGenericProgressBar INSTANCE = new EBikeGenericProgressBar();

    private EBikeGenericProgressBar() {
        setVisible(false);
    }

    public static EBikeGenericProgressBar getInstance() {
        return INSTANCE;
    }

    @Override
    public void progressChanged(boolean busy) {
        // Notifications arrive from timer and HID event threads, so the Swing changes are queued
        // to the event thread.
        SwingUtilities.invokeLater(() -> {
            setIndeterminate(busy);
            setVisible(busy);
        });
    }
}
