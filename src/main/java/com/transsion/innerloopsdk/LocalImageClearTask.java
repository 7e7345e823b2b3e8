/*
 * Runnable that deletes up to two cached files, the ad image and the icon. A null or empty path,
 * or a file that does not exist, is skipped. The result of delete is ignored, and any exception is
 * printed rather than thrown, so the task never fails its thread.
 */
package com.transsion.innerloopsdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LocalImageClearTask implements Runnable {
    public String imageCachePath;
    public String iconCachePath;

    public LocalImageClearTask(String imageCachePath, String iconCachePath) {
        this.imageCachePath = imageCachePath;
        this.iconCachePath = iconCachePath;
    }

    @Override
    public void run() {
        try {
            SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore", "【LocalImageClearThread】: " + " clearInvalidateAd ->>>> " + ("imageCache:" + this.imageCachePath + "   iconCache:" + this.iconCachePath));
            if (!TextUtils.isEmpty(this.imageCachePath)) {
                File imageFile = new File(this.imageCachePath);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }
            if (!TextUtils.isEmpty(this.iconCachePath)) {
                File iconFile = new File(this.iconCachePath);
                if (iconFile.exists()) {
                    iconFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
