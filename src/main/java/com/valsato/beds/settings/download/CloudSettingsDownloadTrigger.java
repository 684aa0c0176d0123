package com.valsato.beds.settings.download;

import com.valsato.beds.service.rightsmanager.api.RightsManager;
import com.valsato.beds.settings.SettingsProxy;
import com.valsato.dart2.framework.plugins.exceptions.ConfigurationNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudSettingsDownloadTrigger implements RightsManager.UserLevelListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(CloudSettingsDownloadTrigger.class);

    public CloudSettingsDownloadTrigger(RightsManager rightsManager) {
        rightsManager.addUserLevelListener(this);
    }

    @Override
    public void userLevelChanged(int userLevel) {
        if (userLevel != 1) {
            return;
        }
        try {
            String url = SettingsProxy.getInstance().getGlobalSettings().getString("cloud_settings_url");
            Path target = Path.of(SettingsProxy.getInstance().getDataPath(), "cloud_settings.properties");
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
            LOGGER.info("Cloud settings downloaded from {} to {}", url, target);
        } catch (IOException | ConfigurationNotFoundException e) {
            LOGGER.error("Cloud settings download failed", e);
        }
    }
}
