/*
 * Polls once a second on a daemon timer, which the constructor itself starts, whether HidDriver
 * returns data for "bes3", and logs a line each time that presence flips.
 */
package com.valsato.beds.bdp.interaction;

import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.hid.HidDriver;

import java.util.*;

import org.slf4j.LoggerFactory;

public class BdpConnectionStarter extends TimerTask {

    private RightsManager rightsManager;
    private boolean bes3Connected;

    public BdpConnectionStarter(RightsManager rightsManager) {
        this.rightsManager = rightsManager;
        new Timer("BES3 detection", true).schedule(this, 1000, 1000);
    }

    @Override
    public void run() {
        // The && short-circuit skips the device read while the user level is below 1, so a change
        // made during that time is logged on the first tick after the level rises.
        if (rightsManager.getUserLevel() >= 1 && (HidDriver.read("bes3") != null) != bes3Connected) {
            bes3Connected = !bes3Connected;
            LoggerFactory.getLogger(BdpConnectionStarter.class).info(bes3Connected ? "BES3 bike connected" : "BES3 bike gone");
        }
    }
}
