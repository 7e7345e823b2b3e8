package com.transsion.innerloopsdk.callback;

import com.transsion.innerloopsdk.bean.AdResultBean;

import java.util.List;

/**
 * 广告加载回调
 */
public interface RequestCallback {
    // 广告成功回调
    public void onLoadSuccess(List<AdResultBean> list);

    // 广告失败回调
    void onLoadFailure(int errCode, String errMsg);
}
