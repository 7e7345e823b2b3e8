/*
 * Retries image caching for stored ads whose images are not cached yet. For each ad it asks
 * ImageCacheManager to cache the icon and the main image. As each local path arrives, the path is
 * stored on the ad and the ad is saved again. The task finishes once the requests are issued,
 * without waiting for their callbacks.
 */
package com.transsion.innerloopsdk;

import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.List;

public class ImageCacheRetryTask extends BaseRetryTask<RequestParams> {

  @Override
  public void processTask(TaskEntity taskInfo, RequestParams retryParams) {
    SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore", "【ImageCacheTask】:  dealRetryTask ->>>> retryParams:" + taskInfo);
    // Without a repository instance nothing is loaded and finish is not called.
    if (AdInfoRepository.getInstance() != null) {
      // ads whose icon or image has not been cached yet and that may still be shown
      final List<AdInfoEntity> infoList = AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao()
          .queryNoCacheAdInfoList();
      for (final AdInfoEntity ad : infoList) {
        ImageCacheManager.getInstance().loadImageCache(ad.appIcon, new FilePathCallback() {
          @Override
          public void onPathReady(String localPath) {
            ad.iconImageCache = localPath;
            // Each callback saves the whole shared ad object, so a later save also carries any
            // path the other callback has already set.
            AdInfoRepository.getInstance().saveAdInfo(ad);
          }
        });
        ImageCacheManager.getInstance().loadImageCache(ad.appImage, new FilePathCallback() {
          @Override
          public void onPathReady(String localPath) {
            ad.appImageCache = localPath;
            AdInfoRepository.getInstance().saveAdInfo(ad);
          }
        });
      }
      finish(taskInfo);
    }
  }

}
