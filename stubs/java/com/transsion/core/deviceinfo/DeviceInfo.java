// Plain stand-in for the maker's device-info library: the advertising-ID and subscriber services
// can't be had here, so both answer an empty string.
package com.transsion.core.deviceinfo;

public class DeviceInfo {

    public static String getGAId() {
        return "";
    }

    public static String getIMSI() {
        return "";
    }
}
