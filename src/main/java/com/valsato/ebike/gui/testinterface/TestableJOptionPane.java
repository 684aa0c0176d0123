package com.valsato.ebike.gui.testinterface;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.slf4j.LoggerFactory;

public class TestableJOptionPane {

    public static void showMessageDialog(String message, String title, int messageType) {
        if (GraphicsEnvironment.isHeadless()) {
            LoggerFactory.getLogger(TestableJOptionPane.class).warn("{}: {}", title, message);
        } else {
            JOptionPane.showMessageDialog(null, message, title, messageType);
        }
    }
}
