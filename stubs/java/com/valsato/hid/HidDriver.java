// Stand-in for the native HID driver: each file of the folder hid.device.dir is a connected device.
package com.valsato.hid;

import java.io.*;
import java.nio.file.Files;
import java.util.List;

public class HidDriver {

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
