package com.valsato.start;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SystemDumpThread extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemDumpThread.class);

    @Override
    public void run() {
        Runtime runtime = Runtime.getRuntime();
        LOGGER.info("System dump: {} processors, memory {} bytes free of {} (max {})", runtime.availableProcessors(),
                runtime.freeMemory(), runtime.totalMemory(), runtime.maxMemory());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            LOGGER.info("Thread '{}': {}", thread.getName(), thread.getState());
        }
    }
}
