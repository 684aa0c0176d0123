/*
 * Each time the user level changes to 1, downloads the file at the cloud_settings_url global
 * setting into the data path as cloud_settings.properties, replacing any earlier copy.
 */
package com.valsato.beds.settings.download;

import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import java.io.*;
import java.net.URL;
import java.nio.file.*;

import org.slf4j.*;

public class CloudSettingsDownloadTrigger {

    private static final Logger LOGGER = LoggerFactory.getLogger(CloudSettingsDownloadTrigger.class);

    public CloudSettingsDownloadTrigger(RightsManager rightsManager) {
        rightsManager.addUserLevelListener(userLevel -> {
            // Only a change to level 1 triggers a download; a drop to 0 does nothing.
            if (userLevel != 1) {
                return;
            }
            // Runs on the thread that notifies user-level listeners and blocks it until the
            // download ends.
            try (InputStream in = new URL(SettingsProxy.getInstance().getGlobalSettings().getString("cloud_settings_url")).openStream()) {
                Files.copy(in, Path.of(SettingsProxy.getInstance().getDataPath(), "cloud_settings.properties"), StandardCopyOption.REPLACE_EXISTING);
                LOGGER.info("Cloud settings downloaded");
            } catch (IOException | ConfigurationNotFoundException e) {
                LOGGER.error("Cloud settings download failed", e);
            }
        });
    }
}
