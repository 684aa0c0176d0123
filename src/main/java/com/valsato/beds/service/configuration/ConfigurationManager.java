/*
 * Marker interface with no methods; its implementation does its work through listener callbacks.
 */
package com.valsato.beds.service.configuration;

public interface ConfigurationManager {
}
