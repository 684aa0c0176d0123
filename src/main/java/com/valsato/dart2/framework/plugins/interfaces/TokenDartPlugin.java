/*
 * Single-method interface for reading a dongle serial; callers treat null as no dongle.
 */
package com.valsato.dart2.framework.plugins.interfaces;

public interface TokenDartPlugin {

    String readDongleSerial();
}
