package com.valsato.start;

import org.slf4j.*;

class SystemDumpThread extends Thread {

    @Override
    public void run() {
        Logger logger = LoggerFactory.getLogger(SystemDumpThread.class);
        Runtime runtime = Runtime.getRuntime();
        logger.info("System dump: {} processors, memory {} bytes free of {} (max {})", runtime.availableProcessors(), runtime.freeMemory(),
                runtime.totalMemory(), runtime.maxMemory());
        Thread.getAllStackTraces().keySet().forEach(thread -> logger.info("Thread '{}': {}", thread.getName(), thread.getState()));
    }
}
