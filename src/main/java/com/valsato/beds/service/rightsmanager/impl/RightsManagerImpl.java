/*
 * Derives the user level from dongle presence. On each dongle state change it asks the detector,
 * sets level 1 with a dongle and 0 without, and on a real change notifies listeners. It then
 * starts the controller's user-level preparation.
 */
package com.valsato.beds.service.rightsmanager.impl;

import com.valsato.beds.service.donglemanager.api.DongleManager;
import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.dart2.bosch.startproject.api.ApplicationController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RightsManagerImpl implements RightsManager {

    private List<UserLevelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at 0, the same value as no dongle, so a first event without a dongle changes nothing.
     */
    private volatile int userLevel;

    public RightsManagerImpl(ApplicationController controller, DongleManager dongleManager, BoschDongleConnectionDetector detector) {
        dongleManager.addDongleStateListener(() -> {
            int level = detector.isDongleConnected() ? 1 : 0;
            if (level != userLevel) {
                userLevel = level;
                listeners.forEach(listener -> listener.userLevelChanged(level));
                // Starts only after all listeners have returned, and runs on its own thread so the
                // callback does not wait for it.
                new Thread(controller::prepareUserLevelChange, "User level change").start();
            }
        });
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    @Override
    public void addUserLevelListener(UserLevelListener listener) {
        listeners.add(listener);
    }
}
