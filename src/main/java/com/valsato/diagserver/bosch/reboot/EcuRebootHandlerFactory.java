package com.valsato.diagserver.bosch.reboot;

import com.valsato.diagserver.bosch.api.BoschServerAPI.HidDeviceConnectionChangedListener;
import com.valsato.diagserver.bosch.impl.ComCtrl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EcuRebootHandlerFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(EcuRebootHandlerFactory.class);
    private static final Map<ComCtrl, HidDeviceConnectionChangedListener> HANDLERS = new ConcurrentHashMap<>();

    public static HidDeviceConnectionChangedListener getInstance(ComCtrl comCtrl) {
        return HANDLERS.computeIfAbsent(comCtrl, EcuRebootHandler::new);
    }

    private static class EcuRebootHandler implements HidDeviceConnectionChangedListener {

        private final ComCtrl comCtrl;
        private boolean gone;

        EcuRebootHandler(ComCtrl comCtrl) {
            this.comCtrl = comCtrl;
        }

        @Override
        public void hidDeviceConnectionChanged(String device, boolean connected) {
            if (!device.equals(comCtrl.getDevice())) {
                return;
            }
            if (!connected) {
                gone = true;
                LOGGER.info("ECU '{}' went away", device);
            } else if (gone) {
                LOGGER.info("ECU '{}' is back after a reboot", device);
            }
        }
    }
}
