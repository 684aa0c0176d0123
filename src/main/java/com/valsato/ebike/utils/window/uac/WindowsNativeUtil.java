package com.valsato.ebike.utils.window.uac;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.WString;

public final class WindowsNativeUtil {

    private interface Shell32 extends Library {
        int SetCurrentProcessExplicitAppUserModelID(WString appID);
    }

    public static void setCurrentProcessExplicitAppUserModelID(String appID) {
        Shell32 shell32;
        try {
            shell32 = Native.load("shell32", Shell32.class);
        } catch (UnsatisfiedLinkError e) {
            throw new IllegalStateException("Cannot load shell32", e);
        }
        int result = shell32.SetCurrentProcessExplicitAppUserModelID(new WString(appID));
        if (result != 0) {
            throw new IllegalStateException("SetCurrentProcessExplicitAppUserModelID failed: HRESULT " + result);
        }
    }
}
