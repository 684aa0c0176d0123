/*
 * Declares the single operation that returns ECU data as a Properties object.
 */
package com.valsato.beds.service.communication.api;

import java.util.Properties;

public interface CommunicationManager {

    Properties readEcuData();
}
