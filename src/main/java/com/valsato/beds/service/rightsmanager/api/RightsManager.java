/*
 * Exposes an integer user level and notifies registered listeners when it changes.
 */
package com.valsato.beds.service.rightsmanager.api;

public interface RightsManager {

    int getUserLevel();

    void addUserLevelListener(UserLevelListener listener);

    interface UserLevelListener {
        void userLevelChanged(int userLevel);
    }
}
