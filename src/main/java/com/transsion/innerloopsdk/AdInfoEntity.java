/*
 * Stores one ad material as a row of AdInfoTable and decides whether that ad may be shown now. The
 * DTO constructor copies the fields the server sends, and pid, startTime, the image cache paths
 * and the client counters are filled in separately. isValid runs a fixed chain of checks: used
 * flag, install state, age, daily grey window, show and click limits, network, and image caches.
 * updateUseStatus writes the whole row back through AdInfoRepository.
 */
package com.transsion.innerloopsdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.bean.AdInfoBean;

import java.util.Calendar;

/**
 * The key is the pair materialId and pid, so the same material listed under two pids is stored as
 * two separate rows with separate counters.
 */
@Entity(tableName = "AdInfoTable", primaryKeys = {"materialId", "pid"})
public class AdInfoEntity {
        @NonNull
        public String materialId;
        @NonNull
        public String pid;
        public long campaignId;
        public String appIcon;
        public String appImage;

        public String iconImageCache;

        public String appImageCache;
        public String title;
        public String description;
        public String adName;
        public String appName;
        public String appPackage;
        public String appDeeplink;
        public int jumpMethod;
        public String targetPackageName;
        public String creativeId;
        public String showTrackingUrls;
        public String clickTrackingUrls;
        public int materialTypeId;
        public String attributeTypeId;
        public long greyStartTime;
        public long greyEndTime;
        public int expireTime;
        public int maxClickCount;
        // The DTO constructor does not set this, so a row built that way allows 5 shows.
        public int showTimes = 5;          // 展示次数
        public int retryCount = 20;          // 前端任务重试次数
        public int isNoNetShow;
        public long startTime;
        // isValid compares this with showTimes and returns false once it reaches that limit.
        public int clientShowTimes;                // 客户端展示次数
        public int clientClickTimes;               // 客户端点击次数
        public int useStatus;                // 是否被使用过，1 表示已被使用

    public int minReqInterval = 20;       // 最小请求间隔
        public int score;
        public String appSize;
        public String clickId;
        public String adType;
        public String appVersionName;

        public AdInfoEntity() {
        }

        @Ignore
        public AdInfoEntity(AdInfoBean.AdInfoBeanDTO info) {
            materialId = info.materialId;
            campaignId = info.campaignId;
            appIcon = info.appIcon;
            appImage = info.appImage;
            title = info.title;
            description = info.description;
            adName = info.adName;
            appName = info.appName;
            appPackage = info.appPackage;
            appDeeplink = info.appDeeplink;
            jumpMethod = info.jumpMethod;
            targetPackageName = info.targetPackageName;
            creativeId = info.creativeId;
            // The tracking URL lists are stored as JSON text, because the table keeps them in a
            // single string column.
            showTrackingUrls = JsonUtil.getInstance().toJson(info.showTrackingUrls);
            clickTrackingUrls = JsonUtil.getInstance().toJson(info.clickTrackingUrls);
            materialTypeId = info.materialTypeId;
            attributeTypeId = info.attributeTypeId;
            greyStartTime = info.greyStartTime;
            greyEndTime = info.greyEndTime;
            expireTime = info.expireTime;
            maxClickCount = info.maxClickCount;
            isNoNetShow = info.isNoNetShow;
            score = info.score;
            appSize = info.appSize;
            clickId = info.clickId;
            adType = info.adType;
            appVersionName = info.appVersionName;
        }

        /**
         * 是否有效
         * @param checkCache 是否检测缓存
         */
        public boolean isValid(boolean checkCache) {
            // A used ad is rejected before anything else, so no install or network lookup is done
            // for it.
            if (useStatus == 1) {
                return false;
            }
            // Type 5 skips the package check. Types 3 and 4 need the app not to be installed, type
            // 4 also needs the hard-coded store package, and every other type needs the app to be
            // installed.
            if (materialTypeId == 5) {
                // 该类型不检测是否已安装
            } else {
                boolean isInstalled = AppUtil.isAppInstalled(CoreUtil.getContext(), appPackage);
                switch (materialTypeId) {
                    case 3:
                        if (isInstalled) {
                            SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  拉新gpLink ，已安装不展示"
                                    + "  materialTypeId:" + materialId
                                    + "  package:" + appPackage);
                            return false;
                        }
                        break;
                    case 4:
                        boolean isInstalledStore = AppUtil.isAppInstalled(CoreUtil.getContext(), "com.transsnet.store");
                        if (!isInstalledStore) {
                            SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  拉新psLink ，未安装palmStore，不展示"
                                    + "  materialTypeId:" + materialId
                                    + "  package:" + appPackage);
                            return false;
                        }
                        if (isInstalled) {
                            SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  拉新psLink ，已安装不展示"
                                    + "  materialTypeId:" + materialId
                                    + "  package:" + appPackage);
                            return false;
                        }
                        break;
                    default:
                        if (!isInstalled) {
                            SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  拉激活/活跃  未安装，不展示"
                                    + "  materialTypeId:" + materialId
                                    + "  package:" + appPackage);
                            return false;
                        }
                        break;
                }
            }

            // expireTime counts hours from startTime; for example, expireTime 24 allows 24 × 3600
            // × 1000 = 86,400,000 ms before the ad is rejected.
            if (System.currentTimeMillis() - startTime > expireTime * 3600 * 1000L) {
                SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  超过有效期  expireTime:" + expireTime);
                return false;
            }
            // 是否处于灰色有效期
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The window is half-open in local hours of the day. For example, start 1 and end 5
            // blocks hours 1 to 4, while equal values block nothing. A start above the end, such
            // as 22 and 6, matches no hour.
            if (hour >= greyStartTime && hour < greyEndTime) {
                SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  灰色有效期中 :" + hour);
                return false;
            }
            // With the default limit of 5, five recorded shows give 5 >= 5, so the next call
            // rejects the ad.
            if (clientShowTimes >= showTimes) {
                SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  超过最大展示次数  clientShowTimes："
                        + clientShowTimes + "    下发的最大展示次数:" + showTimes);
                return false;
            }

            // A maxClickCount of 0 rejects the ad even before any click, since 0 >= 0.
            if (clientClickTimes >= maxClickCount) {
                SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  超过最大点击次数  clientShowTimes："
                        + clientClickTimes + "    下发的最大展示次数:" + maxClickCount);
                return false;
            }

            // Only isNoNetShow 0 hides the ad while offline; any other value lets it through
            // without a network.
            if (!AppUtil.isNetworkAvailable(CoreUtil.getContext()) && isNoNetShow == 0) {
                SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  无网络状态，不展示   配置的网络显示状态   isNoNetShow(0：不展示):" + isNoNetShow);
                return false;
            }

            // An image needs a cache path only when its URL is set, so an ad with no appImage and
            // no appIcon passes. A missing cache fails the check only when checkCache is true.
            if ((!TextUtils.isEmpty(appImage) && TextUtils.isEmpty(appImageCache))
                    || (!TextUtils.isEmpty(appIcon) && TextUtils.isEmpty(iconImageCache))) {
                if (checkCache) {
                    SdkState.logger.e("InnerLoopSdkCore", "【AdInfoTable】  isValidate ->>>>  图片未缓存");
                    return false;
                }
            }

            return true;
        }

        // The whole entity is written back, not only useStatus, so any other field changed in
        // memory is saved as well. After status 1 is stored, isValid always returns false for this
        // row.
        public void updateUseStatus(int useStatus) {
            this.useStatus = useStatus;
            AdInfoRepository.getInstance().saveAdInfo(this);
        }

        public String getIconImageUrl() {
            if (TextUtils.isEmpty(iconImageCache)) {
                return "";
            } else {
                return "file://" + iconImageCache;
            }
        }

        public String getAppImageUrl() {
            if (TextUtils.isEmpty(appImageCache)) {
                return "";
            } else {
                return "file://" + appImageCache;
            }
        }

    // Prints every stored field under the table name, including the tracking URLs as their JSON
    // text.
    @Override
    public String toString() {
        return "AdInfoTable{" +
                "materialId='" + materialId + '\'' +
                ", pid='" + pid + '\'' +
                ", campaignId=" + campaignId +
                ", appIcon='" + appIcon + '\'' +
                ", appImage='" + appImage + '\'' +
                ", iconImageCache='" + iconImageCache + '\'' +
                ", appImageCache='" + appImageCache + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", adName='" + adName + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appDeeplink='" + appDeeplink + '\'' +
                ", jumpMethod=" + jumpMethod +
                ", targetPackageName='" + targetPackageName + '\'' +
                ", creativeId='" + creativeId + '\'' +
                ", showTrackingUrls='" + showTrackingUrls + '\'' +
                ", clickTrackingUrls='" + clickTrackingUrls + '\'' +
                ", materialTypeId=" + materialTypeId +
                ", attributeTypeId='" + attributeTypeId + '\'' +
                ", greyStartTime=" + greyStartTime +
                ", greyEndTime=" + greyEndTime +
                ", expireTime=" + expireTime +
                ", maxClickCount=" + maxClickCount +
                ", showTimes=" + showTimes +
                ", retryCount=" + retryCount +
                ", isNoNetShow=" + isNoNetShow +
                ", startTime=" + startTime +
                ", clientShowTimes=" + clientShowTimes +
                ", clientClickTimes=" + clientClickTimes +
                ", useStatus=" + useStatus +
                ", minReqInterval=" + minReqInterval +
                ", score=" + score +
                ", appSize='" + appSize + '\'' +
                ", clickId='" + clickId + '\'' +
                ", adType='" + adType + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                '}';
    }
}
