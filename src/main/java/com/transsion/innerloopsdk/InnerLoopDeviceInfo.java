/*
 * Collects device and app attributes once at construction: package name, version code, model,
 * brand, advertising id, country and supported ABIs. loadAsyncInfo later fills language on the
 * caller's thread and imsi on a single background thread, so readers may see imsi null until that
 * task has run.
 */
package com.transsion.innerloopsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InnerLoopDeviceInfo {
    public static InnerLoopDeviceInfo instance;
    public String packageName;
    public int versionCode;

    public String model;
    public String brand;
    public String language;
    public String country;
    public String imsi;

    public String gaId;
    public String abi;
    public final ExecutorService executor;

    public InnerLoopDeviceInfo() {
        // collectDeviceInfo runs before executor is assigned, so it must not use the executor.
        collectDeviceInfo();
        executor = Executors.newSingleThreadExecutor();
    }

    public final void collectDeviceInfo() {
        Context context = CoreUtil.getContext();
        if (context != null) {
            packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    // A NameNotFoundException is only logged and leaves versionCode at 0.
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", e.getMessage());
            }
        }

        model = Build.MODEL;
        brand = Build.BRAND;
        gaId = AppUtil.normalize(DeviceInfo.getGAId());

        String countryCode;
        try {
            // AppUtil.countryCode caches the result for the process: the first call resolves the
            // SIM country, falling back to the locale country, and later instances reuse it.
            if (!TextUtils.isEmpty(AppUtil.countryCode)) {
                countryCode = AppUtil.countryCode;
            } else {
                String simCountryIso = ((TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
                if (TextUtils.isEmpty(simCountryIso)) {
                    countryCode = Locale.getDefault().getCountry().toUpperCase();
                } else {
                    countryCode = simCountryIso.toUpperCase();
                }
                AppUtil.countryCode = countryCode;
            }
        } catch (Exception e) {
            // Any failure, such as a null context or a missing telephony service, leaves country
            // null instead of failing construction.
            countryCode = null;
        }
        country = countryCode;

        String abi = null;
        String[] abiList = Build.SUPPORTED_ABIS;
        if (abiList != null) {
            int validAbiCount = abiList.length;
            // An empty ABI list yields an empty string, while a null array keeps abi null;
            // {arm64-v8a, armeabi-v7a} becomes "arm64-v8a,armeabi-v7a".
            if (validAbiCount == 0) {
                abi = "";
            } else {
                StringBuilder abiStringBuilder = new StringBuilder();
                for (int i = 0; i < validAbiCount; i++) {
                    abiStringBuilder.append(abiList[i]);
                    if (i < validAbiCount - 1) {
                        abiStringBuilder.append(",");
                    }
                }
                abi = abiStringBuilder.toString();
            }
        }
        this.abi = abi;
    }

    public final void loadAsyncInfo() {
        this.language = Locale.getDefault().getLanguage();
        if (this.executor != null) {
            // The IMSI lookup runs off the calling thread.
            this.executor.execute(() -> imsi = DeviceInfo.getIMSI());
        }
    }
}
