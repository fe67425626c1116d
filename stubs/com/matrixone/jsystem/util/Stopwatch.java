package com.matrixone.jsystem.util;

public class Stopwatch {
    public void start() { }
    public void stop() { }
    public long getElapsed() { return 0; }
}
