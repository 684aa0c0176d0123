// Stand-in for the native HID driver: each file of the device folder (system property hid.device.dir)
// is a connected device, and its content is the device's data.
package com.valsato.hid;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public final class HidDriver {

    private static File folder() {
        return new File(System.getProperty("hid.device.dir", "devices"));
    }

    public static List<String> list() {
        String[] names = folder().list();
        return names == null ? List.of() : List.of(names);
    }

    public static String read(String name) {
        try {
            return Files.readString(new File(folder(), name).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
