/*
 * Measures one interval between start and stop with System.nanoTime; truncation to whole
 * milliseconds turns 1,999,999 ns into 1.
 */
package com.valsato.dart2.framework.util.benchmark;

public class Stopwatch {

    private long startNanos;
    private long elapsedNanos;

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        elapsedNanos = System.nanoTime() - startNanos;
    }

    public long getMillisecondsElapsed() {
        return elapsedNanos / 1_000_000;
    }
}
