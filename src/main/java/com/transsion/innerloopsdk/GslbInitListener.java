/*
 * Receives the GSLB SDK's init result and ignores it; neither success nor failure changes
 * anything.
 */
package com.transsion.innerloopsdk;

import com.transsion.gslb.GslbSdk;

import java.util.Map;

public class GslbInitListener implements GslbSdk.InitListener {
    @Override
    public void onInitSuccess(Map<String, String> map) {
        // 监听GSLB初始化成功
    }

    @Override
    public void onInitFail() {
        // 监听GSLB初始化失败
    }
}
