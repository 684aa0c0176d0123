/*
 * Builds a HID listener that logs when the controller's device goes away and when it comes back,
 * ignoring other devices.
 */
package com.valsato.diagserver.bosch.reboot;

import com.valsato.diagserver.bosch.api.BoschServerAPI.HidDeviceConnectionChangedListener;
import com.valsato.diagserver.bosch.impl.ComCtrl;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.LoggerFactory;

public class EcuRebootHandlerFactory {

    public static HidDeviceConnectionChangedListener getInstance(ComCtrl comCtrl) {
        AtomicBoolean gone = new AtomicBoolean();
        return (device, connected) -> {
            // gone records whether the device was last seen leaving. A disconnect logs only while
            // gone is false, and a reconnect only while it is true. getAndSet stores the new state
            // in both cases, so repeated events of one kind log once.
            if (device.equals(comCtrl.device()) && connected == gone.getAndSet(!connected)) {
                LoggerFactory.getLogger(EcuRebootHandlerFactory.class).info(connected ? "ECU '{}' is back after a reboot" : "ECU '{}' went away", device);
            }
        };
    }
}
