/*
 * Gives the launcher a place to start and stop the floating-window service; both calls return at
 * once.
 */
package com.go.utils;

/**
 * Start and stop of the floating-window service that the application runs beside the launcher.
 * Nothing in this program opens a floating window, so both calls have nothing to start or stop.
 */
public class FloatWindowsService {

    public static void beginService() {
    }

    public static void stopService() {
    }
}
