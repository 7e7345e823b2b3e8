/*
 * Serves cached ad entries for a placement id and records what the host does with them. Lookups
 * read AdInfoRepository, filter with isValid, and pass the chosen entries to notifyResult.
 * notifyResult reports the outcome through AdReporter and the RequestCallback. The async path also
 * queues an AdLoader task and races it against an AdLoadTimeout. Show and click callbacks bump
 * counters on the stored entry, fire its tracking URLs through AttributionManager, resume an
 * AdLoader task and submit an AthenaCust event, with every onShow sharing the one handler and its
 * pending refill.
 */
package com.transsion.innerloopsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.athenacust.AthenaCust;
import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.bean.AdResultBean;
import com.transsion.innerloopsdk.callback.RequestCallback;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager {
    public volatile static AdManager instance;
    /**
     * Handler() binds to the Looper of the constructing thread, so the first getInstance call has
     * to come from a thread that has a Looper; the constructor assigns a fresh handler over this
     * one.
     */
    public Handler handler = new Handler();
    public Runnable refillRunnable;
    public ExecutorService executor;

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the
     * instance is published, and the second check inside the lock stops two racing first callers
     * from both constructing one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public AdManager() {
        handler = new Handler();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Answers from local cache only: takes up to expectCount entries passing isValid(isCacheUse),
     * in repository order, and marks each used before returning. Example: 4 stored, 3 valid,
     * expectCount 2 returns the first two valid ones; no valid entry, or expectCount 0, ends in
     * onLoadFailure with NO_CACHE_DATA.
     */
    public void getAdsSync(String pid, int expectCount, boolean isCacheUse, RequestCallback callback) {
        SdkState.logger.d( "【AdManager】 getAdsSync  ->>>  pid: " + pid + " count: " + expectCount);

        // -1 fills the timeout slot that getAdsAsync sets to its timeoutSeconds.
        AdReporter.reportAdGet(AdConfigManager.getInstance().getKey(), pid, expectCount, -1);
        List<AdInfoEntity> localAdList = AdInfoRepository.getInstance().getAdInfosByPid(pid);
        List<AdInfoEntity> validAdList = new ArrayList<>();
        for (AdInfoEntity adInfoEntity : localAdList) {
            // Once the list is full, later entries are skipped unchecked, so none of them is
            // marked used.
            if (validAdList.size() >= expectCount) continue;
            if (adInfoEntity.isValid(isCacheUse)) {
                adInfoEntity.updateUseStatus(1);
                validAdList.add(adInfoEntity);
            }
        }
        SdkState.logger.d( "【AdManager】 getAdsSync  ->>> 有效物料列表：" + JsonUtil.getInstance().toJson(validAdList));
        notifyResult(pid, validAdList, InitFailCode.NO_CACHE_DATA,callback);
    }

    /**
     * Collects valid cached entries with isValid(false) without marking them used; with a positive
     * timeout it also queues a load task that hands AsyncAdLoader this same list, the timeout
     * object and the callback.
     */
    public void getAdsAsync(String pid, int expectCount, int timeoutSeconds, RequestCallback callback) {
        SdkState.logger.d( "【AdManager】 getAdsAsync  ->>>  pid: " + pid + " count: " + expectCount + "   timeout:" + timeoutSeconds);

        AdReporter.reportAdGet(AdConfigManager.getInstance().getKey(), pid, expectCount, timeoutSeconds);
        List<AdInfoEntity> localAdList = AdInfoRepository.getInstance().getAdInfosByPid(pid);
        List<AdInfoEntity> validAdList = new ArrayList<>();
        for (AdInfoEntity adInfoEntity : localAdList) {
            if (validAdList.size() >= expectCount) continue;
            if (adInfoEntity.isValid(false)) {
                validAdList.add(adInfoEntity);
            }
        }
        SdkState.logger.d( "【AdManager】 getAdsAsync  ->>>  localData：validateAdList  " + validAdList);
        // A zero or negative timeout answers at once with what the cache held; an empty list fails
        // with NO_CACHE_DATA_WITHOUT_TIMEOUT.
        if (timeoutSeconds <= 0) {
            notifyResult(pid, validAdList,InitFailCode.NO_CACHE_DATA_WITHOUT_TIMEOUT,callback);
            return;
        }
        // The lambda reads validAdList itself, not a copy, so whatever it holds at expiry is
        // marked used and delivered, failing with NO_CACHE_DATA_TIMEOUT if it is empty.
        AdLoadTimeout adLoadTimeout = new AdLoadTimeout(timeoutSeconds, () -> {
            for (AdInfoEntity entity : validAdList) {
                entity.updateUseStatus(1);
            }
            notifyResult(pid, validAdList, InitFailCode.NO_CACHE_DATA_TIMEOUT,callback);
        });
        // The timer starts before the task is queued, so the deadline also covers queueing and
        // loading.
        adLoadTimeout.start();
        AdLoader.getInstance().addTask(pid, 5, expectCount,
                1, 3, false,
                new AsyncAdLoader(this, adLoadTimeout, validAdList, expectCount, pid, callback));
    }

    /**
     * Records a show: counts it on the stored entry, delays a refill, fires show tracking URLs as
     * attribution type 1 and submits SDK_SHOW. An unknown pid/aid pair returns without any of
     * this.
     */
    public void onShow(String pid, String aid, String cid, int position) {
        SdkState.logger.d( "【AdManager】 onShow  ->>>  pid: " + pid + " aid: " + aid + " cid: " + cid+ "  position: "+position);
        AdInfoEntity adInfoEntity = AdInfoRepository.getInstance().getAdInfo(pid, aid);
        if (adInfoEntity == null) {
            return;
        }
        adInfoEntity.clientShowTimes++;
        AdInfoRepository.getInstance().saveAdInfo(adInfoEntity);
        // Removes every pending message on this handler, so each show restarts the 10 s timer and
        // only the latest pid is refilled. Example: shows for A at 0 s and B at 4 s give a single
        // resumeTask(B, 3) at 14 s.
        handler.removeCallbacksAndMessages(null);
        refillRunnable = ()-> {
            SdkState.logger.d( "【AdManager】 onShow ->>>>  开启物料补充任务 ");
            AdLoader.getInstance().resumeTask(pid, 3);
        };
        handler.postDelayed(refillRunnable, 10 * 1000L);
        List<String> showTrackingUrls;
        String showTrackingUrlList = adInfoEntity.showTrackingUrls;
        // Tracking URLs are stored as a JSON array string; an empty string or a null parse result
        // skips attribution.
        if (!TextUtils.isEmpty(showTrackingUrlList) && (showTrackingUrls = JsonUtil.getInstance().gson.fromJson(showTrackingUrlList, ArrayList.class)) != null) {
            for (String url : showTrackingUrls) {
                AttributionManager.getInstance().executeAttribution(1, pid, aid, url,
                        adInfoEntity.clickId, adInfoEntity.appPackage, adInfoEntity.retryCount,true,null);
            }
        }
        Context context = CoreUtil.getContext();
        if (context != null) {
            Bundle params = new Bundle();
            params.putString("sdk_version", "1.0.0.012");
            params.putString("mediaPkgName", context.getPackageName());
            params.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
            params.putString("material_id", adInfoEntity.materialId);//物料id
            params.putString("pid", adInfoEntity.pid);//广告位id
            params.putString("type", String.valueOf(adInfoEntity.materialTypeId));
            params.putString("pkg", adInfoEntity.appPackage);
            params.putString("network", AppUtil.getNetworkTypeName());
            params.putString("cid", cid);
            params.putString("ad_type", adInfoEntity.adType);//广告类型
            params.putString("jump_type", adInfoEntity.materialTypeId + "");//物料跳转类型
            params.putString("click_id", adInfoEntity.clickId);//归因id
            params.putString("app_version", adInfoEntity.appVersionName);//版本
            params.putString("campaign_id", adInfoEntity.campaignId + "");//活动id
            params.putInt("position", position); //物料在列表中的位置
            params.putInt("foreground", AppState.isAppInForeground ? 1 : 0);
            new AthenaCust(AthenaEvent.SDK_SHOW.eventName, AthenaEvent.SDK_SHOW.eventCode)
                    .trackCommon(params, null).submit();
        }


    }

    /**
     * Records a click: counts it, resumes the AdLoader task for pid with 4, opens the ad link,
     * fires click tracking URLs as attribution type 2 and submits SDK_CLICK with the jump outcome.
     */
    public void onClick(Context context, String pid, String aid, String cid, int position) {
        SdkState.logger.d( "【AdManager】 onClick  ->>>  pid: " + pid + " aid: " + aid + " cid: " + cid+ "  position: "+position);
        long nowTime = System.currentTimeMillis();
        //点击事件防抖逻辑
        boolean isFastClick = nowTime - AppUtil.lastClickTime > 0 && nowTime - AppUtil.lastClickTime < 500L;
        // Debounce shared by all ads through AppUtil.lastClickTime: a click 1 to 499 ms after the
        // last accepted one returns early and does not move the time. Example: accepted at 1000,
        // tap at 1300 dropped, tap at 1600 accepted. A zero or negative gap is not treated as
        // fast.
        if (isFastClick) {
            return;
        }
        AppUtil.lastClickTime = nowTime;
        SdkState.logger.d( "【AdManager】 真正执行onClick方法  ->>>  pid: " + pid + " aid: " + aid + " cid: " + cid+ "  position: "+position);
        // The lookup comes after the debounce, so a click on an unknown ad still resets the
        // debounce window.
        AdInfoEntity adInfoEntity = AdInfoRepository.getInstance().getAdInfo(pid, aid);
        if (adInfoEntity == null) {
            return;
        }
        adInfoEntity.clientClickTimes++;

        AdInfoRepository.getInstance().saveAdInfo(adInfoEntity);
        //物料补充
        AdLoader.getInstance().resumeTask(pid, 4);
        // jumpStatus is 0 without a context; jumpMethod 1 passes appDeeplink as the third argument
        // with no app package, any other method passes it as the second argument together with
        // appPackage.
        int jumpStatus = context == null ? 0
                : adInfoEntity.jumpMethod == 1
                        ? AppUtil.jumpToLink(context, null, adInfoEntity.appDeeplink, null, adInfoEntity.targetPackageName)
                        : AppUtil.jumpToLink(context, adInfoEntity.appDeeplink, null, adInfoEntity.appPackage, adInfoEntity.targetPackageName);
        String link = adInfoEntity.appDeeplink;
        if (! TextUtils.isEmpty(adInfoEntity.clickTrackingUrls)) {
            List<String> clickTrackingUrls = JsonUtil.getInstance().gson.fromJson(adInfoEntity.clickTrackingUrls, ArrayList.class);
            if (clickTrackingUrls != null) {
                for (String url : clickTrackingUrls) {
                    AttributionManager.getInstance().executeAttribution(2, pid, aid, url, adInfoEntity.clickId,adInfoEntity.appPackage, adInfoEntity.retryCount,true,null);
                }
            }
        }
        Context mCtx = CoreUtil.getContext();
        if (mCtx != null) {
            Bundle params = new Bundle();
            params.putString("sdk_version", "1.0.0.012");
            params.putString("mediaPkgName", mCtx.getPackageName());
            params.putString("mediaVersionCode", AppUtil.getVersionCode(mCtx, mCtx.getPackageName()) + "");
            params.putString("material_id", adInfoEntity.materialId);
            params.putString("pid", adInfoEntity.pid);
            params.putString("cid", cid);
            params.putString("type", String.valueOf(adInfoEntity.materialTypeId));
            params.putString("pkg", adInfoEntity.appPackage);
            params.putString("network", AppUtil.getNetworkTypeName());
            params.putString("ad_type", adInfoEntity.adType);//广告类型
            params.putString("jump_type", adInfoEntity.materialTypeId + "");//物料跳转类型
            params.putString("click_id", adInfoEntity.clickId);//归因id
            params.putString("app_version", adInfoEntity.appVersionName);//版本
            params.putString("campaign_id", adInfoEntity.campaignId + "");//活动id
            params.putInt("position", position); //物料在列表中的位置
            params.putInt("foreground", AppState.isAppInForeground ? 1 : 0);
            // link is sent only when jumpStatus is neither 1 nor 2, for instance 0 when no context
            // was given.
            if (jumpStatus != 2
                    && jumpStatus != 1) {
                params.putString("link", link);
            }
            params.putInt("jump_status", jumpStatus);
            new AthenaCust(AthenaEvent.SDK_CLICK.eventName, AthenaEvent.SDK_CLICK.eventCode)
                    .trackCommon(params, null).submit();
        }
    }

    /**
     * Non-consuming lookup, used by CacheRepository to count usable cache: returns up to count
     * entries passing isValid(false) without marking them used.
     */
    public List<AdInfoEntity> getValidAds(String pid, int count) {
        List<AdInfoEntity> resultList = new ArrayList<>();
        List<AdInfoEntity> adInfoEntities = AdInfoRepository.getInstance().getAdInfosByPid(pid);
        for (AdInfoEntity adInfoEntity : adInfoEntities) {
            if (!adInfoEntity.isValid(false)) continue;
            resultList.add(adInfoEntity);
            if (resultList.size() == count) {
                break;
            }
        }
        return resultList;
    }

    /**
     * Deletes the stored tasks for pid through the task DAO and, with a context, submits an
     * SDK_TECH unBind event; nothing runs when TaskRepository.getInstance() returns null.
     */
    public void unLoad(String pid) {
        SdkState.logger.d("【AdManager】 unLoad  ->>>  pid: " + pid);
        // 更新数据
        Context context = CoreUtil.getContext();
        if (TaskRepository.getInstance() != null) {
            AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao().deleteByPlaceId(pid);
            if (context != null) {
                Bundle bundle = new Bundle();
                bundle.putString("sdk_version", "1.0.0.012");
                bundle.putString("mediaPkgName", context.getPackageName());
                bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
                bundle.putString("type", "unBind");
                bundle.putString("pid", pid); //广告位id
                new AthenaCust(AthenaEvent.SDK_TECH.eventName,AthenaEvent.SDK_TECH.eventCode).trackCommon(bundle, null).submit();
            }
        }
    }

    /**
     * Submits an SDK_TECH onDestroy event first, then asks the ad-info DAO to clear use status for
     * pid; the event needs a context, the clearing only needs AdInfoRepository.getInstance() to be
     * non-null.
     */
    public void onDestroy(String pid) {
        // 更新数据
        Context context = CoreUtil.getContext();
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("sdk_version", "1.0.0.012");
            bundle.putString("mediaPkgName", context.getPackageName());
            bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
            bundle.putString("type", "onDestroy");
            bundle.putString("pid", pid); //广告位id
            new AthenaCust(AthenaEvent.SDK_TECH.eventName,AthenaEvent.SDK_TECH.eventCode).trackCommon(bundle, null).submit();
        }
        if (AdInfoRepository.getInstance()!= null) {
            AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao().clearUseStatus(pid);
        }
    }

    /**
     * Single exit for both get paths: wraps each entry in an AdResultBean, reports 1 with the
     * beans or 0 with failCode.message to AdReporter, then calls the callback if one was given. A
     * null or empty list takes the failure branch, which reads failCode.
     */
    public final void notifyResult(String pid,List<AdInfoEntity> validAdList,InitFailCode failCode,RequestCallback requestCallback){
        List<AdResultBean> adInfoResultList = null;
        if (validAdList != null && validAdList.size() != 0) {
            adInfoResultList = new ArrayList<>();
            for (AdInfoEntity adInfoEntity : validAdList) {
                adInfoResultList.add(new AdResultBean(adInfoEntity));
            }
        }
        boolean result = adInfoResultList!= null && adInfoResultList.size() > 0;
        if(result){
            AdReporter.reportAdResult(AdConfigManager.getInstance().getKey(),pid, 1, adInfoResultList, "");
            if(requestCallback != null){
                requestCallback.onLoadSuccess(adInfoResultList);
            }
        }else {
            AdReporter.reportAdResult(AdConfigManager.getInstance().getKey(),pid, 0, null, failCode.message);
            if(requestCallback != null){
                requestCallback.onLoadFailure(failCode.code, failCode.message);
            }
        }
    }
}
