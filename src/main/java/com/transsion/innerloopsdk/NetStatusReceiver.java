/*
 * On a connectivity-change broadcast, retries pending ad tasks through AdLoader once the network
 * is available; any other action is only logged.
 */
package com.transsion.innerloopsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class NetStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        String action = intent.getAction();
        SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "\u3010NetStatusReceiver\u3011 ->>>  onReceive action= " + action);
        // TextUtils.equals handles a null action without throwing.
        if (TextUtils.equals("android.net.conn.CONNECTIVITY_CHANGE", action)) {
            if (AppUtil.isNetworkAvailable(context)) {
                AdLoader.getInstance().executeRetryTask();
            }
        }
    }
}
