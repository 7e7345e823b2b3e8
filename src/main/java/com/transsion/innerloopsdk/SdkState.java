/*
 * Global mutable SDK flags plus the shared logger; both flags start true.
 */
package com.transsion.innerloopsdk;

public class SdkState {
    public static boolean testMode = true;
    public static boolean debugMode = true;
    public static SdkLogger logger = SdkLogger.getInstance();
}
