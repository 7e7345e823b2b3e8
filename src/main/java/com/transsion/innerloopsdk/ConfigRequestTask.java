package com.transsion.innerloopsdk;

import com.transsion.core.CoreUtil;
import com.transsion.gslb.GslbSdk;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Type 0 task: fetches the media's config from the ad server. One shared instance is kept in
 * SettingsManager.
 */
public class ConfigRequestTask extends BaseRetryTask<RequestParams> {
    /**
     * The host is handed to GSLB, and requests go to whatever domain GslbSdk.getDomain returns for
     * it.
     */
    public static final String HOST = "api.market-one.example";

    public ConfigRequestTask() {
        super(RequestParams.class);
    }

    /**
     * The answer reaches the task's LoadListener on success; a failure goes through
     * retryOnFailure.
     */
    @Override
    public void processTask(final TaskEntity taskInfo, final RequestParams retryParams) {
        post("/sdk/config", deviceBody(), new ConfigRequestCallback(AdRepository.getInstance(), taskInfo.taskExecuteType,
                retryParams == null ? 0 : retryParams.retryCount, new InitListener() {
            @Override
            public void onInitSuccess() {
                // The callback is optional, and finish runs whether or not one is set.
                if (taskInfo.callback != null) {
                    taskInfo.callback.onLoadSuccess(AdConfigManager.getInstance().config);
                }
                finish(taskInfo);
            }

            @Override
            public void onInitFailure(int code, String message) {
                retryOnFailure(taskInfo, retryParams, code, message);
            }
        }));
    }

    /**
     * The media ID, the host's package name and version code, and the device fields.
     */
    static Map<String, Object> deviceBody() {
        // The shared device info is built on first use and reused for every later body.
        if (InnerLoopDeviceInfo.instance == null) {
            InnerLoopDeviceInfo.instance = new InnerLoopDeviceInfo();
            InnerLoopDeviceInfo.instance.loadAsyncInfo();
        }
        InnerLoopDeviceInfo info = InnerLoopDeviceInfo.instance;
        // A LinkedHashMap keeps the fields in insertion order in the JSON. A fresh map per call
        // lets callers add fields without touching other bodies.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("mediaId", AdConfigManager.getInstance().getKey());
        body.put("packageName", info.packageName);
        body.put("versionCode", info.versionCode);
        body.put("model", info.model);
        body.put("brand", info.brand);
        body.put("language", info.language);
        body.put("country", info.country);
        body.put("imsi", info.imsi);
        body.put("gaId", info.gaId);
        body.put("abi", info.abi);
        return body;
    }

    /**
     * POSTs the body as JSON to the path on the host that GSLB gives.
     */
    static void post(String path, Map<String, Object> body, StringCallback callback) {
        // The domain is looked up on every post, so a new GSLB answer applies from the next
        // request on.
        HttpClient.post(CoreUtil.getContext())
                .log(SdkState.debugMode)
                .url(GslbSdk.getDomain(HOST) + path)
                .content(JsonUtil.getInstance().toJson(body))
                .tag(path)
                .build()
                .execute(callback);
    }
}
