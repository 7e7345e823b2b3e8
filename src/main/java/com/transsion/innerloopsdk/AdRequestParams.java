/*
 * Task parameters for an ad place. They are serialised to JSON by AdLoader and parsed back by
 * AdLoader.resumeTask and AdTaskHelper. Priority and the retry counters come from RequestParams.
 * lastRequestTime is not set by the constructor and starts at 0.
 */
package com.transsion.innerloopsdk;

public class AdRequestParams extends RequestParams {
    public int cacheCount; // 缓存广告数量
    public int adCacheType;
    public long lastRequestTime;
    public String placeId; // 广告位id

    public AdRequestParams(int priority, int cacheCount, int adCacheType, String placeId) {
        super(priority);
        this.cacheCount = cacheCount;
        this.adCacheType = adCacheType;
        this.placeId = placeId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdRequestTaskParams{");
        sb.append("cacheCount=").append(cacheCount);
        sb.append(", adCacheType=").append(adCacheType);
        sb.append(", lastRequestTime=").append(lastRequestTime);
        sb.append(", placeId='").append(placeId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
