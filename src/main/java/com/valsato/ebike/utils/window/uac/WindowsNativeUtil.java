package com.valsato.ebike.utils.window.uac;

import com.sun.jna.*;

public class WindowsNativeUtil {

    private interface Shell32 extends Library {
        int SetCurrentProcessExplicitAppUserModelID(WString appID);
    }

    public static void setCurrentProcessExplicitAppUserModelID(String appID) {
        int result;
        try {
            result = Native.load("shell32", Shell32.class).SetCurrentProcessExplicitAppUserModelID(new WString(appID));
        } catch (UnsatisfiedLinkError e) {
            throw new IllegalStateException("Cannot load shell32", e);
        }
        if (result != 0) {
            throw new IllegalStateException("HRESULT " + result);
        }
    }
}
