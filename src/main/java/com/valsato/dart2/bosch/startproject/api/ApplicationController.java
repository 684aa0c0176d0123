/*
 * Lifecycle calls of the application controller: set up, start, exit, and preparation for a
 * user-level change.
 */
package com.valsato.dart2.bosch.startproject.api;

public interface ApplicationController {

    void initialize();

    void start() throws Exception;

    void exit();

    void prepareUserLevelChange();
}
