/*
 * Turns the OkHttp result of an attribution request into reports and callbacks. HTTP 200 reports
 * stage 2 and sends success to the caller. Any other code, or an IOException, reports stage 3 and
 * passes the failure to the AttributionManager.AttributionFailureHandler held as listener.
 */
package com.transsion.innerloopsdk;

import static com.transsion.innerloopsdk.InnerLoopManager.TAG;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AttributionUploadCallback implements Callback {

    public final int type;
    public final String placeId;
    public final String materialId;
    public final String adEventId;
    public final String adSpaceId;

    /**
     * Always cast to AttributionManager.AttributionFailureHandler, which is what
     * executeAttribution passes in.
     */
    public final AttributionFailureListener listener;

    public AttributionUploadCallback(AttributionManager attributionManager, int type, String placeId, String materialId, String adEventId, String adSpaceId, AttributionFailureListener failureListener) {
        this.type = type;
        this.placeId = placeId;
        this.materialId = materialId;
        this.adEventId = adEventId;
        this.adSpaceId = adSpaceId;
        this.listener = failureListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        SdkState.logger.log(Log.ERROR, TAG, "【AttributionManager】 " + "uploadAttributionResult onFailure:" + e);
        // A transport error is reported with the text IOException and passed on with code -1.
        AdReporter.reportAttribution(type, "3", placeId, materialId, "IOException", adEventId, adSpaceId);
        ((AttributionManager.AttributionFailureHandler) listener).onFailure(-1, "IOException");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        SdkState.logger.log(Log.ERROR, TAG, "【AttributionManager】 " + " uploadAttributionResult onSuccess:" + response.code() + "    message:" + response.message());
        int code = response.code();
        // Only the status line is read, so the body is closed at once and its connection released.
        response.close();
        if (code == 200) {
            AdReporter.reportAttribution(type, "2", placeId, materialId, "", adEventId, adSpaceId);
            AttributionCallback callback = ((AttributionManager.AttributionFailureHandler) listener).callback;
            if (null != callback) {
                callback.onRetryResult(true);
            }
        } else {
            // The report message joins the code and the status text, e.g. 404 and Not Found give
            // 404-Not Found; only 200 counts as success, so 204 also takes this branch.
            AdReporter.reportAttribution(type, "3", placeId, materialId, code + "-" + response.message(), adEventId, adSpaceId);
            ((AttributionManager.AttributionFailureHandler) listener).onFailure(code, response.message());
        }
    }
}
