/*
 * Sends an ad request for one placement. The shared device body gets the secure key, placement ID,
 * count and cache type, and goes to /sdk/ads through the common POST helper.
 */
package com.transsion.innerloopsdk;

import java.util.Map;

/**
 * Type 1 task: requests ads for a placement; AdRequestCallback stores them and reports back.
 */
public class AdRequestTask extends BaseRetryTask<AdRequestParams> {

    public AdRequestTask() {
        super(AdRequestParams.class);
    }

    @Override
    public void processTask(TaskEntity taskInfo, AdRequestParams retryParams) {
        Map<String, Object> body = ConfigRequestTask.deviceBody();
        body.put("secureKey", AdConfigManager.getInstance().secureKey);
        body.put("placeId", retryParams.placeId);
        body.put("count", retryParams.cacheCount);
        body.put("adCacheType", retryParams.adCacheType);
        // The callback gets the repository, cache type, retry count, placement, and a
        // FailureNotifyTask that wraps this task, the stored entity and its parameters.
        ConfigRequestTask.post("/sdk/ads", body, new AdRequestCallback(AdRepository.getInstance(), retryParams.adCacheType,
                retryParams.retryCount, new FailureNotifyTask(this, taskInfo, retryParams), retryParams.placeId));
    }
}
