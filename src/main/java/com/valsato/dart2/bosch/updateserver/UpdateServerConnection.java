/*
 * Makes a TLS context built with the default key managers, trust managers and random source the
 * default socket factory for later HttpsURLConnection instances.
 */
package com.valsato.dart2.bosch.updateserver;

import java.security.GeneralSecurityException;

import javax.net.ssl.*;

import org.slf4j.LoggerFactory;

public class UpdateServerConnection {

    public static void initSSL() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            LoggerFactory.getLogger(UpdateServerConnection.class).error("Cannot initialize SSL", e);
        }
    }
}
