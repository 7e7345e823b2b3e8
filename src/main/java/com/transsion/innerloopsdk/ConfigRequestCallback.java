/*
 * Handles the HTTP reply to the SDK config request. Failure reports a failed request and signals a
 * network init failure; success clears the first-request flag and parses the body with Gson. On
 * code 200 it reports success, stores the raw config and its secure key, runs type-1 tasks in mode
 * 0, then signals init success. Any other code, or a parse exception, ends in onInitFailure.
 */
package com.transsion.innerloopsdk;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.http.impl.StringCallback;
import com.transsion.innerloopsdk.bean.AdConfigBean;

public class ConfigRequestCallback extends StringCallback {
    public final int requestMode;
    public final int pid;
    public final InitListener callback;

    public ConfigRequestCallback(AdRepository repository, int requestMode, int pid, InitListener initListener) {
        this.requestMode = requestMode;
        this.pid = pid;
        this.callback = initListener;
    }

    @Override
    public void onFailure(int statusCode, String err, Throwable throwable) {
        SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore",
                "\u3010RemoteRepository\u3011 SDK config onFailure:" + err);
        // The second report argument is 1 only for requestMode 1, and 0 for any other mode; the
        // third argument is 0 here and 1 on success.
        AdReporter.reportAdRequest(1, requestMode == 1 ? 1 : 0, 0, pid, err, null);
        InitFailCode code = InitFailCode.INIT_CALLBACK_FAIL_CODE_NETWORK;
        callback.onInitFailure(code.code, code.message);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore",
                "\u3010RemoteRepository\u3011 SDK config onSuccess:" + response);
        SharedPreferencesUtil preferences = StormUiPrefs.getInstance().prefs;
        if (preferences != null) {
            // Written before parsing, so the flag is cleared even when the body is empty or
            // invalid.
            preferences.putInt("isFirstRequestConfig", 0);
        }
        // An empty or unparseable body fails like a network failure.
        InitFailCode failCode = InitFailCode.INIT_CALLBACK_FAIL_CODE_NETWORK;
        try {
            if (TextUtils.isEmpty(response)) {
                if (callback != null) {
                    callback.onInitFailure(failCode.code, failCode.message);
                }
                return;
            }
            // Malformed JSON throws, and a literal null body leaves configBean null so getCode
            // throws; both end in the catch below with the network code.
            AdConfigBean configBean = JsonUtil.getInstance().gson.fromJson(response, AdConfigBean.class);
            SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore",
                    "\u3010RemoteRepository\u3011 requestConfig ->>>  parseSuccess: " + configBean);

            if (configBean.getCode() == 200) {
                AdReporter.reportAdRequest(1, requestMode == 1 ? 1 : 0, 1, pid, "", null);
                // The raw response string, not the parsed bean, is what gets stored.
                AdConfigManager.getInstance().saveConfig(response);
                if (configBean.getConfig() != null) {
                    AdConfigManager.getInstance().secureKey = configBean.getConfig().getSecureKey();
                }
                if (requestMode == 0) {
                    // Only mode 0 drains the pending type-1 tasks, and it does so after the config
                    // and secure key are in place.
                    AdLoader.getInstance().doRequestTask(TaskRepository.getInstance().getTasksByType(1).iterator());
                }
                if (callback != null) {
                    callback.onInitSuccess();
                }
            } else {
                AdReporter.reportAdRequest(1, requestMode == 1 ? 1 : 0, 0, pid, response, null);
                if (callback != null) {
                    callback.onInitFailure(configBean.getCode(), configBean.getMessage());
                }
            }
        } catch (Exception e) {
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", e.getMessage());
            if (callback != null) {
                callback.onInitFailure(failCode.code, failCode.message);
            }
        }
    }
}
