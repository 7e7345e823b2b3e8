/*
 * Decides which AdLoader tasks to queue when the host asks to prefill the ad cache for one
 * placement id, and submits the request as an SDK_TECH load event. The cache-filling branch always
 * queues addTask with 1 and adds a 2 task only when AdConfigManager has a config. The other branch
 * counts valid cached ads through AdManager.getValidAds and queues a 2 task only when that count
 * falls short.
 */
package com.transsion.innerloopsdk;

import android.content.Context;
import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;
import com.transsion.core.CoreUtil;

public class CacheRepository {
    public volatile static CacheRepository instance;

    public static CacheRepository getInstance() {
        if (instance == null) {
            synchronized (CacheRepository.class) {
                if (instance == null) {
                    instance = new CacheRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A null mCtx stops everything, event included, while the event itself is built from
     * CoreUtil's context rather than mCtx.
     */
    public void loadCache(Context mCtx,String pid, int cacheCount,boolean isNeedCache) {
        SdkState.logger.v( "【CacheRepository】  loadCache ->>>   pid: " + pid + "   cacheCount:" + cacheCount+"  isNeedFill:"+isNeedCache);
        if (mCtx == null) {
            return;
        }

        String mid = AdConfigManager.getInstance().getKey();
        Context context = CoreUtil.getContext();
        if (context != null) {
            Bundle params = new Bundle();
            params.putString("sdk_version", "1.0.0.012");
            params.putString("mediaPkgName", context.getPackageName());
            params.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
            params.putString("type", "load");
            params.putString("mid", mid);
            params.putString("pid", pid); //广告位id
            params.putInt("isCache", isNeedCache ? 1 : 0);
            params.putInt("cacheCount", cacheCount);
            new AthenaCust(AthenaEvent.SDK_TECH.eventName,AthenaEvent.SDK_TECH.eventCode).trackCommon(params, null).submit();
        }
        if (isNeedCache) {
            AdLoader.getInstance().addTask(pid, 1, cacheCount,0,0,true,null);
            if (!AdConfigManager.getInstance().hasConfig()){
                return;
            }
            AdLoader.getInstance().addTask(pid, 2, cacheCount, 1, 0,true,null);
        } else {
            int validCacheCount = AdManager.getInstance().getValidAds(pid, cacheCount).size();
            // Example: cacheCount 5 with 3 valid ads goes on to load; with 5 valid ads it returns.
            boolean needLoad = validCacheCount == 0 || validCacheCount < cacheCount;
            if (!needLoad) return;
            // Without a config the 2 task is queued with 0, 0, false instead of 1, 3, true.
            if (!AdConfigManager.getInstance().hasConfig()){
                AdLoader.getInstance().addTask(pid, 2, cacheCount,0,0,false,null);
                return;
            }
            AdLoader.getInstance().addTask(pid,  2, cacheCount, 1, 3,true,null);
        }

    }

}
