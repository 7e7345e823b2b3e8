/*
 * Sends an attribution URL with OkHttp on a background call and reports stage 1 when it is sent;
 * AttributionUploadCallback handles the outcome. On failure, AttributionFailureHandler tells the
 * caller false and, when a retry was asked for, queues a looping task of type 2 that carries the
 * request as JSON so it can be sent again later.
 */
package com.transsion.innerloopsdk;

import static com.transsion.innerloopsdk.InnerLoopManager.TAG;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 归因处理管理类
 */
public class AttributionManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile AttributionManager instance;

    public static AttributionManager getInstance() {
        if (instance == null) {
            synchronized (AttributionManager.class) {
                if (instance == null) {
                    instance = new AttributionManager();
                }
            }
        }
        return instance;
    }

    public AttributionManager() {}

    public void executeAttribution(int type, String placeId, String materialId, String attributionUrl, String adEventId, String adSpaceId, int adCount, boolean isNeedRetry, AttributionCallback callback) {
        SdkState.logger.log(Log.VERBOSE, TAG, "【AttributionManager】 " + "----  executeAttribution  ->>>  " + "placeId: " + placeId
                + "  materialId:" + materialId + "   attributionUlr:" + attributionUrl + "    isNeedRetry:" + isNeedRetry);
        // An empty or null URL returns at once: nothing is reported and the callback is never
        // called.
        if (TextUtils.isEmpty(attributionUrl)) return;
        AttributionFailureListener attributionFailureListener = new AttributionFailureHandler(callback, isNeedRetry, adEventId, placeId, materialId, attributionUrl, type, adSpaceId, adCount);
        SdkState.logger.log(Log.VERBOSE, TAG, "【AttributionManager】 ->>> " + "attributionUrlClick url:" + attributionUrl);
        AdReporter.reportAttribution(type, "1", placeId, materialId, "", adEventId, adSpaceId);
        // A new client is built for each call and follows redirects, so a redirect chain that ends
        // in 200 counts as success.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().followRedirects(true).build();
        Request request = new Request.Builder().url(attributionUrl).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new AttributionUploadCallback(this, type, placeId, materialId, adEventId, adSpaceId, attributionFailureListener));
    }

    /**
     * 归因上报失败时通知回调，并按需提交重试任务
     */
    static class AttributionFailureHandler implements AttributionFailureListener {
        /**
         * Package-visible so AttributionUploadCallback can report success to the same caller.
         */
        final AttributionCallback callback;
        private final boolean isNeedRetry;
        private final String adEventId;
        private final String placeId;
        private final String materialId;
        private final String attributionUrl;
        private final int type;
        private final String adSpaceId;
        private final int adCount;

        AttributionFailureHandler(AttributionCallback callback, boolean isNeedRetry, String adEventId, String placeId, String materialId, String attributionUrl, int type, String adSpaceId, int adCount) {
            this.callback = callback;
            this.isNeedRetry = isNeedRetry;
            this.adEventId = adEventId;
            this.placeId = placeId;
            this.materialId = materialId;
            this.attributionUrl = attributionUrl;
            this.type = type;
            this.adSpaceId = adSpaceId;
            this.adCount = adCount;
        }

        /**
         * The callback always hears false first, whether or not a retry is queued; code and
         * message are not used.
         */
        public void onFailure(int code, String message) {
            if (null != callback) {
                callback.onRetryResult(false);
            }
            if (isNeedRetry) {
                //归因上报失败，提交重试任务后续继续上报
                AttributionRequestParams requestParams = new AttributionRequestParams(adEventId, placeId, materialId, attributionUrl, type, adSpaceId, adCount);
                // Task type 2 runs AttributionRetryTaskExecutor in TaskEntity.execute; its
                // parameters are the JSON of AttributionRequestParams built from every field
                // passed in here.
                AdLoader.getInstance().executeTask(new TaskEntity(2, 0, true, JsonUtil.getInstance().toJson(requestParams)), null);
            }
        }
    }
}
