package com.valsato.rdc.gui.frame;

import com.valsato.ebike.gui.genericprogress.EBikeGenericProgressBar;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ApplicationPanel extends JPanel {

    private final MainTabbedController mainTabbedController = new MainTabbedController();
    private final JLabel statusLabel = new JLabel(" ");

    public ApplicationPanel() {
        super(new BorderLayout());
        add(mainTabbedController);
        JPanel statusBar = new JPanel(new BorderLayout());
        statusBar.add(statusLabel);
        statusBar.add(EBikeGenericProgressBar.getInstance(), BorderLayout.EAST);
        add(statusBar, BorderLayout.SOUTH);
    }

    public MainTabbedController getMainTabbedController() {
        return mainTabbedController;
    }

    public void setStatus(String text) {
        statusLabel.setText(text);
    }
}
