/*
 * Checks AdInfoEntity.isValid on a fresh ad from the shared helper, changing one field at a time.
 * The cases cover install state by material type, use, age, the grey hour window, show and click
 * limits, offline showing and cached images.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.junit.Test;

import java.util.Calendar;

public class AdInfoEntityTest extends SdkTestSupport {

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installCheckDependsOnTheMaterialType() {
        AdInfoEntity ad = ad("m");
        ad.appPackage = "com.example.game";
        ad.materialTypeId = 5;
        assertTrue(ad.isValid(false));
        ad.materialTypeId = 1;
        assertFalse(ad.isValid(false));
        ad.materialTypeId = 3;
        assertTrue(ad.isValid(false));
        ad.materialTypeId = 4;
        assertFalse(ad.isValid(false));
        // With the game absent, types 5 and 3 pass while 1 and 4 fail. Type 4 passes once the
        // store package is installed.
        install("com.transsnet.store");
        assertTrue(ad.isValid(false));

        // Once the game itself is installed, types 4 and 3 fail and type 1 passes, the reverse of
        // the absent case.
        install("com.example.game");
        assertFalse(ad.isValid(false));
        ad.materialTypeId = 3;
        assertFalse(ad.isValid(false));
        ad.materialTypeId = 1;
        assertTrue(ad.isValid(false));
    }

    @Test
    public void usedExpiredGreyHourAndOverLimitAdsAreInvalid() {
        AdInfoEntity ad = ad("m");
        ad.useStatus = 1;
        assertFalse(ad.isValid(false));

        ad = ad("m");
        ad.startTime = System.currentTimeMillis() - 73 * 3600 * 1000L;
        assertFalse(ad.isValid(false));

        ad = ad("m");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A grey window that holds the current hour makes the ad invalid; a window starting next
        // hour does not.
        ad.greyStartTime = hour;
        ad.greyEndTime = hour + 1;
        assertFalse(ad.isValid(false));
        ad.greyStartTime = hour + 1;
        ad.greyEndTime = hour + 2;
        assertTrue(ad.isValid(false));

        ad.clientShowTimes = ad.showTimes;
        assertFalse(ad.isValid(false));
        ad.clientShowTimes = ad.showTimes - 1;
        ad.clientClickTimes = ad.maxClickCount;
        assertFalse(ad.isValid(false));
    }

    @Test
    public void offlineAndUncachedImageRules() {
        AdInfoEntity ad = ad("m");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the ad stays valid while isNoNetShow keeps its default, and 0
        // makes it invalid.
        assertTrue(ad.isValid(false));
        ad.isNoNetShow = 0;
        assertFalse(ad.isValid(false));

        ad = ad("m");
        ad.appImage = "http://images.example/a.png";
        assertTrue(ad.isValid(false));
        // With true, each remote image needs its cache: appImage without appImageCache fails, and
        // once an appIcon is set it fails again without an icon cache.
        assertFalse(ad.isValid(true));
        ad.appImageCache = "/cache/a";
        assertTrue(ad.isValid(true));
        ad.appIcon = "http://images.example/i.png";
        assertFalse(ad.isValid(true));
    }
}
