package com.transsion.innerloopsdk;

import com.transsion.http.util.MD5;

/**
 * A tracking call to replay, stored as JSON in TaskEntity.parameters. taskKey, the MD5 of the URL
 * in hex, finds the stored task again, whatever Gson's escaping does to the URL.
 */
public class AttributionRequestParams extends RequestParams {
    public String adEventId;
    public String placeId;
    public String materialId;
    public String attributionUrl;
    public int type;
    public String adSpaceId;
    /**
     * retryCount is compared with this in AttributionRetryTaskExecutor, and the task is removed
     * once the failed tries reach it.
     */
    public int adCount; // 最大重试次数
    public String taskKey;

    public AttributionRequestParams(String adEventId, String placeId, String materialId, String attributionUrl, int type, String adSpaceId, int adCount) {
        this.adEventId = adEventId;
        this.placeId = placeId;
        this.materialId = materialId;
        this.attributionUrl = attributionUrl;
        this.type = type;
        this.adSpaceId = adSpaceId;
        this.adCount = adCount;
        // The key is computed once, here; changing attributionUrl later leaves taskKey matching
        // the old URL.
        this.taskKey = MD5.MD5Encode(attributionUrl);
    }
}
