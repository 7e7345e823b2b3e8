/*
 * Receives an async ad load result, merges it into the ads already gathered, sorts them by score
 * and passes the top limit entries to AdManager unless the shared timer fired first. Both paths
 * cancel the timer before checking its timedOut flag.
 */
package com.transsion.innerloopsdk;

import android.util.Log;

import com.transsion.innerloopsdk.callback.RequestCallback;

import java.util.Collections;
import java.util.List;

public class AsyncAdLoader implements LoadListener {
    public final AdManager dispatcher;
    public final AdLoadTimeout timer;
    public final List<AdInfoEntity> ads;
    public final int limit;
    public final String pid;
    public final RequestCallback callback;

    public AsyncAdLoader(AdManager dispatcher, AdLoadTimeout timer, List<AdInfoEntity> results, int limit, String pid, RequestCallback callback) {
        this.dispatcher = dispatcher;
        this.timer = timer;
        this.ads = results;
        this.limit = limit;
        this.pid = pid;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(Object data) {
        List<AdInfoEntity> results = (List<AdInfoEntity>) data;
        timer.cancel();
        if (results != null) {
            ads.addAll(results);
        }
        Collections.sort(ads, new AdSortComparator(this));
        // After a timeout the result is only logged, and nothing is passed to the dispatcher.
        if (!timer.timedOut) {
            // With 5 ads and limit 3, only the three highest-scored are marked used (status 1) and
            // passed on.
            List<AdInfoEntity> subAds = ads.subList(0, Math.min(ads.size(), limit));
            for (AdInfoEntity ad : subAds) {
                ad.updateUseStatus(1);
            }
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "\u3010AdManager\u3011 getAdsAsync  ->>>  onLoadResult:  "
                    + JsonUtil.getInstance().toJson(subAds));
            dispatcher.notifyResult(pid, subAds, InitFailCode.ASYNC_REQUEST_SUCCESS_NO_DATA, callback);
        } else {
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "\u3010AdManager\u3011 getAdsAsync  ->>>  timeout ");
        }
    }

    @Override
    public void onLoadFailure(int code, String msg) {
        timer.cancel();
        if (!timer.timedOut) {
            // Failure passes on the ads gathered so far, unsorted and unmarked.
            dispatcher.notifyResult(pid, ads, InitFailCode.ASYNC_REQUEST_FAILURE_NO_DATA, callback);
        }
    }
}
