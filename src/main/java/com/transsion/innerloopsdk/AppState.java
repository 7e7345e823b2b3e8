/*
 * Global foreground flag, written by ActivityLifecycleTracker, that starts as true.
 */
package com.transsion.innerloopsdk;

public class AppState {
    public static boolean isAppInForeground = true;
}
