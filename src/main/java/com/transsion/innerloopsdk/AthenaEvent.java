/*
 * Pairs each analytics event name with the numeric code passed next to it to the AthenaCust
 * constructor; the SDK_ entries share one code and the A_ATTRIBUTION_ entries another.
 */
package com.transsion.innerloopsdk;

public enum AthenaEvent {

    SDK_ACT("sdk_act",3273),
    SDK_REQUEST("req_sdk",3273),
    SDK_SHOW("show_sdk",3273),
    SDK_CLICK("click_sdk",3273),
    SDK_TECH("tech_sdk",3273),

    /**
     * 归因上报请求
     */
    A_ATTRIBUTION_REQUEST("pa_attr_request", 1019),
    A_ATTRIBUTION_RESPONSE("pa_attr_response", 1019),
    A_ATTRIBUTION_ACTION("pa_attr_action", 1019),

    /**
     * SDK 归因上报请求
     */
    SDK_ATTRIBUTION_REQUEST("attri_sdk",3273);



    public final String eventName;

    // 事件编号
    public final int eventCode;

    AthenaEvent(String eventName, int eventCode) {
        this.eventName = eventName;
        this.eventCode = eventCode;
    }
}
