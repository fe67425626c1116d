/*
 * Stand-in for the PLM server's client API: a stopwatch in nanoseconds.
 */
package com.matrixone.jsystem.util;

public class Stopwatch {

    private long started;
    private long elapsed;

    public void start() {
        started = System.nanoTime();
    }

    public void stop() {
        elapsed = System.nanoTime() - started;
    }

    /** Nanoseconds between start and stop. */
    public long getElapsed() {
        return elapsed;
    }
}
