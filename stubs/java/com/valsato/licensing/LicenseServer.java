// Stand-in for the licence server: it always refuses.
package com.valsato.licensing;

public final class LicenseServer {

    public static boolean isLicensed(String product) {
        return false;
    }
}
