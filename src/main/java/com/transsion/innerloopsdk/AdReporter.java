/*
 * Sends analytics events through AthenaCust for SDK initialization, ad requests, ad fetches, ad
 * results and attribution. Each method reads the application Context from CoreUtil and returns
 * without sending anything when it is null. It then fills a Bundle with the same three common
 * fields (SDK version string, host package name, host version code) before adding its own fields.
 * Methods with per-item data build one sub-Bundle per item and pass that list to trackCommon along
 * with the main Bundle; the others pass the main Bundle and null.
 */
package com.transsion.innerloopsdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.athenacust.AthenaCust;
import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.bean.AdResultBean;

import java.util.ArrayList;
import java.util.List;

public class AdReporter {

    public static void reportSdkRequest(int initResult, int initCode) {
        final Context context = CoreUtil.getContext();
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sdk_version", "1.0.0.012");
        bundle.putString("mediaPkgName", context.getPackageName());
        // The version code is turned into a String by concatenation, so 12 becomes "12" and is
        // stored with putString like the other common fields.
        bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
        // Under the SDK_REQUEST event, "type" and "cache_type" carry initResult and initCode here.
        // reportAdRequest puts pidType and pkgType under the same keys of the same event.
        bundle.putInt("type", initResult);
        bundle.putInt("cache_type", initCode);

        new AthenaCust(AthenaEvent.SDK_REQUEST.eventName, AthenaEvent.SDK_REQUEST.eventCode)
                .trackCommon(bundle, null)
                .submit();
    }

    public static void reportAdRequest(int pidType, int pkgType, int adRequestResult, int errorCode, String errorMessage, List<AdInfoEntity> adList) {
        final Context context = CoreUtil.getContext();
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sdk_version", "1.0.0.012");
        bundle.putString("mediaPkgName", context.getPackageName());
        bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
        bundle.putInt("type", pidType);
        bundle.putInt("cache_type", pkgType);
        bundle.putInt("rr", adRequestResult);
        bundle.putInt("rc", errorCode);

        // When errorMessage is null or empty, "reason" is left out entirely rather than stored as
        // an empty value.
        if (!TextUtils.isEmpty(errorMessage)) {
            bundle.putString("reason", errorMessage);
        }

        // A null or empty adList gives an empty list, so the event is still submitted with only
        // the main Bundle's data.
        ArrayList<Bundle> param = new ArrayList<>();
        if (adList != null && adList.size() > 0) {
            for (AdInfoEntity entity : adList) {
                Bundle subBundle = new Bundle();
                subBundle.putString("ad_type", entity.adType);
                // The numeric fields materialTypeId and campaignId are turned into strings, so
                // campaignId 42 becomes "42". The other entity fields are copied as they are.
                subBundle.putString("jump_type", entity.materialTypeId + "");
                subBundle.putString("material_id", entity.materialId);
                subBundle.putString("campaign_id", entity.campaignId + "");
                subBundle.putString("pid", entity.pid);
                subBundle.putString("pkg", entity.appPackage);
                subBundle.putString("app_version", entity.appVersionName);
                subBundle.putString("click_id", entity.clickId);
                param.add(subBundle);
            }
        }

        // Unlike reportSdkRequest, this call passes the sub-Bundle list first and the main Bundle
        // second to trackCommon.
        new AthenaCust(AthenaEvent.SDK_REQUEST.eventName, AthenaEvent.SDK_REQUEST.eventCode)
                .trackCommon(param, bundle)
                .submit();
    }

    /**
     * Sends an SDK_TECH "get" event; expectCount is stored under "count".
     */
    public static void reportAdGet(String mid, String pid, int expectCount, int outTime) {
        final Context context = CoreUtil.getContext();
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sdk_version", "1.0.0.012");
        bundle.putString("mediaPkgName", context.getPackageName());
        bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
        bundle.putString("type", "get");
        bundle.putString("mid", mid);
        bundle.putString("pid", pid);
        bundle.putInt("count", expectCount);
        bundle.putInt("out_time", outTime);

        new AthenaCust(AthenaEvent.SDK_TECH.eventName, AthenaEvent.SDK_TECH.eventCode)
                .trackCommon(bundle, null)
                .submit();
    }

    public static void reportAdResult(String mid, String pid, int adRequestResult, List<AdResultBean> list, String reason) {
        final Context context = CoreUtil.getContext();
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sdk_version", "1.0.0.012");
        bundle.putString("mediaPkgName", context.getPackageName());
        bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
        bundle.putString("type", "result");
        bundle.putInt("rr", adRequestResult);
        bundle.putString("mid", mid);
        bundle.putString("pid", pid);

        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }

        ArrayList<Bundle> param = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // Each result adds only its app package to the per-item list. A null or empty list
            // sends the event with an empty list.
            for (AdResultBean mResult : list) {
                Bundle subBundle = new Bundle();
                subBundle.putString("appPackage", mResult.getAppPackage());
                param.add(subBundle);
            }
        }

        new AthenaCust(AthenaEvent.SDK_TECH.eventName, AthenaEvent.SDK_TECH.eventCode)
                .trackCommon(param, bundle)
                .submit();
    }

    public static void reportAttribution(int attributionType, String type, String pid, String mid, String reason, String click_id, String app_pkg) {
        final Context context = CoreUtil.getContext();
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sdk_version", "1.0.0.012");
        bundle.putString("mediaPkgName", context.getPackageName());
        bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
        bundle.putInt("attributionType", attributionType);
        bundle.putString("type", type);
        bundle.putString("pid", pid);
        bundle.putString("mid", mid);

        bundle.putString("pkg", app_pkg);
        bundle.putString("click_id", click_id);
        // "reason" is attached only when type is exactly "3". Any other type, null included,
        // leaves it out even when reason is set.
        if (TextUtils.equals(type, "3")) {
            bundle.putString("reason", reason);
        }

        new AthenaCust(AthenaEvent.SDK_ATTRIBUTION_REQUEST.eventName, AthenaEvent.SDK_ATTRIBUTION_REQUEST.eventCode)
                .trackCommon(bundle, null)
                .submit();
    }
}
