/*
 * On each dongle change, rereads the blacklist. If the new serial is listed, it shows an error
 * dialog naming the serial and then exits the application through the controller.
 */
package com.valsato.ebike.gui;

import com.valsato.beds.service.dongleblacklist.impl.DongleBlacklistFactory;
import com.valsato.beds.service.donglemanager.api.DongleManager;
import com.valsato.dart2.bosch.startproject.api.ApplicationController;
import com.valsato.ebike.gui.testinterface.TestableJOptionPane;
import com.valsato.rdc.gui.frame.MainFrame;

import javax.swing.JOptionPane;

public class DongleBlacklistEvaluator {

    public DongleBlacklistEvaluator(EBikeApplication application, ApplicationController controller, DongleBlacklistFactory blacklistFactory,
            DongleManager dongleMonitor) {
        dongleMonitor.addDongleStateListener(() -> {
            String serial = dongleMonitor.getDongleSerial();
            // A removed dongle gives null and is never checked; the blacklist is rebuilt from
            // settings on each event, so edits apply without restarting.
            if (serial != null && blacklistFactory.createBlacklist().contains(serial)) {
                TestableJOptionPane.showMessageDialog(MainFrame.BUNDLE.getString("DongleBlacklist.text", serial), MainFrame.BUNDLE.getString("DongleBlacklist.title"),
                        JOptionPane.ERROR_MESSAGE);
                // Exit is requested only after the dialog call has returned.
                controller.exit();
            }
        });
    }
}
