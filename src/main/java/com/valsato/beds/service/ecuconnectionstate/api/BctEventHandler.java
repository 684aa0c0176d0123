/*
 * Lets listeners subscribe to changes of whether a BCT operation is running.
 */
package com.valsato.beds.service.ecuconnectionstate.api;

public interface BctEventHandler {

    void subscribeBctOperationStateChanges(BctOperationStateListener listener);

    interface BctOperationStateListener {
        void bctOperationStateChanged(boolean running);
    }
}
