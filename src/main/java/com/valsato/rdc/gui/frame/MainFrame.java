package com.valsato.rdc.gui.frame;

import com.valsato.dart2.bosch.service.internationalization.ResourceBundleFactory;
import com.valsato.dart2.bosch.service.internationalization.Utf8ResourceBundleFormatted;

import javax.swing.JFrame;

public class MainFrame extends JFrame {

    public static final Utf8ResourceBundleFormatted BUNDLE = ResourceBundleFactory.newDefaultResourceBundle();

    private final ApplicationPanel applicationPanel = new ApplicationPanel();

    public MainFrame(String displayVersion) {
        super(BUNDLE.getString("Bosch.diagnostic.tool") + " (" + BUNDLE.getString("EBikeApplication.frame.VERSION") + " " + displayVersion + ")");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setContentPane(applicationPanel);
        setSize(800, 600);
    }

    public ApplicationPanel getApplicationPanel() {
        return applicationPanel;
    }
}
