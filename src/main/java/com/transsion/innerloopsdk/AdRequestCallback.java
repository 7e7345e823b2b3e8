/*
 * Handles the HTTP result of an ad request. A transport failure, an empty body, a non-200 code in
 * the JSON or any exception while parsing ends in callback.notifyFailure(). A 200 code stores the
 * ads through AdRepository, reports the request, filters the list again and passes it to the
 * task's load listener. Outcomes are reported with AdReporter, using 1 for success and 0 for
 * failure as its third argument.
 */
package com.transsion.innerloopsdk;

import static com.transsion.innerloopsdk.InnerLoopManager.TAG;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.http.impl.StringCallback;
import com.transsion.innerloopsdk.bean.AdInfoBean;

import java.util.Iterator;
import java.util.List;

public class AdRequestCallback extends StringCallback {
    public final AdRepository repository;
    public final int adType;
    public final int positionId;
    /**
     * On success this is cast to FailureNotifyTask to reach its task info and its request task.
     */
    public final FailureHandler callback;
    public final String placeId;

    public AdRequestCallback(AdRepository repository, int adType, int positionId, FailureHandler callback, String placeId) {
        this.repository = repository;
        this.adType = adType;
        this.positionId = positionId;
        this.callback = callback;
        this.placeId = placeId;
    }

    @Override
    public void onFailure(int code, String message, Throwable throwable) {
        SdkState.logger.log(Log.VERBOSE, TAG, "【RemoteRepository】 " + "requestAd onFailure:" + message);
        AdReporter.reportAdRequest(2, adType, 0, positionId, message, null);
        if(null != callback) {
            callback.notifyFailure();
        }
    }

    @Override
    public void onSuccess(int code, String body) {
        try {
            // An empty body counts as a failure, so the caller's task retries.
            if (TextUtils.isEmpty(body)) {
                if(null != callback) {
                    callback.notifyFailure();
                }
                return;
            }
            SdkState.logger.log(Log.VERBOSE, TAG, "【RemoteRepository】 " + " ->>> onSuccess: " + body);
            AdInfoBean adRsp = JsonUtil.getInstance().gson.fromJson(body, AdInfoBean.class);
            // Only the code inside the JSON body decides success, so an HTTP success whose body
            // carries code 500 takes the else branch and is reported with the raw body as its
            // message.
            if (adRsp.getCode() == 200) {
                List<AdInfoBean.AdInfoBeanDTO> data = adRsp.getData();
                List<AdInfoEntity> validAdList = null;
                if (null != data) {
                    //无效广告信息系统过滤
                    validAdList = AdRepository.saveAdList2Db(repository, data, adRsp.getConfig(), placeId);
                }
                // The report is made before the isValid(false) filter below, so it counts ads the
                // listener may not receive; when data was null the list passed here stays null.
                AdReporter.reportAdRequest(2, adType, 1, positionId, "", validAdList);
                //无效广告信息请求callback过滤
                if(validAdList != null) {
                    Iterator<AdInfoEntity> it = validAdList.iterator();
                    while (it.hasNext()) {
                        if (!it.next().isValid(false)) {
                            it.remove();
                        }
                    }
                }
                if(null != callback) {
                    FailureNotifyTask callback = (FailureNotifyTask) this.callback;
                    // Loop tasks are not saved here; any other task is stored through
                    // TaskRepository before its listener runs.
                    if (!callback.taskInfo.isLoopTask) {
                        TaskRepository.getInstance().saveTask(callback.taskInfo);
                    }
                    if (null != callback.taskInfo.callback) {
                        callback.taskInfo.callback.onLoadSuccess(validAdList);
                    }
                    // finish runs after the listener, even when validAdList is null or empty.
                    callback.requestTask.finish(callback.taskInfo);
                }
            } else {
                AdReporter.reportAdRequest(2, adType, 0, positionId, body, null);
                if(null != callback) {
                    callback.notifyFailure();
                }
            }
        } catch (Exception e) {
            SdkState.logger.log(Log.ERROR, TAG, e.getMessage());
            if(null != callback) {
                callback.notifyFailure();
            }
        }

    }
}
