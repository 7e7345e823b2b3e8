/*
 * Holds one parsed ad-list response: a status code and message, a list of ad records and a config
 * block with show, retry and request-interval limits. Each ad record is an AdInfoBeanDTO, and
 * convert2AdTable turns it into an AdInfoEntity. AdInfoTable (see AppDatabase_Impl) has a column
 * with the same name as every record field, plus pid, cache-image and client counter columns. All
 * fields are public; the outer class and ConfigDTO also have getters and setters over the same
 * fields, while the ad record is reached through its fields only.
 */
package com.transsion.innerloopsdk.bean;

import androidx.annotation.NonNull;

import com.transsion.innerloopsdk.AdInfoEntity;

import java.util.List;

public class AdInfoBean {

    public int code;
    public String message;
    /**
     * Nothing here checks data, so it can be null or empty and callers must handle both.
     */
    public List<AdInfoBeanDTO> data;
    /**
     * AdInfoTable has showTimes, retryCount and minReqInterval columns with the same names as this
     * block's three fields.
     */
    public ConfigDTO config;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<AdInfoBeanDTO> getData() {
        return data;
    }

    public void setData(List<AdInfoBeanDTO> data) {
        this.data = data;
    }

    public ConfigDTO getConfig() {
        return config;
    }

    public void setConfig(ConfigDTO config) {
        this.config = config;
    }

    /**
     * Nested objects print through their own toString, so a null data or config shows as "null".
     */
    @Override
    public String toString (){
        return "AdInfoBean{" +
                "code=" + code +
                ", desc='" + message + '\'' +
                ", data=" + data +
                ", config=" + config +
                '}';
    }


    public static class ConfigDTO {

        /**
         * These initializers run only when a ConfigDTO is constructed, and they hold until a
         * setter or a direct field write replaces them.
         */
        public int showTimes = 5; // 默认 5 次展示
        public int retryCount = 20; // 默认 20 次重试
        public int minReqInterval = 20; // 默认请求间隔 20
        public int getMinReqInterval() {
            return minReqInterval;
        }

        public void setMinReqInterval(int minReqInterval) {
            this.minReqInterval = minReqInterval;
        }



        public int getShowTimes() {
            return showTimes;
        }

        public void setShowTimes(int showTimes) {
            this.showTimes = showTimes;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }


    }
    public static class AdInfoBeanDTO {
        /**
         * The annotation is not checked at runtime. In AdInfoTable this value is a NOT NULL column
         * and the first part of the key (materialId, pid), and pid is not among this record's
         * fields.
         */
        @NonNull
        public String materialId; //素材id
        public long campaignId; //广告id
        public String appIcon; //应用icon url
        public String appImage; //应用封面 url
        public String title;
        public String description; //广告描述
        public String adName;
        public String appName; //应用名称
        public String appPackage; //应用包名
        public String appDeeplink;
        public int jumpMethod; //广告跳转方式
        public String targetPackageName; //广告指定应用商店包名
        public String creativeId;
        public List<String> showTrackingUrls; //展示监播 url
        public List<String> clickTrackingUrls; //点击监播 url
        public int materialTypeId; //素材类型 (3 GP)
        public String attributeTypeId; //广告商属性ID
        public long greyStartTime; //灰度开始时间(时间戳)
        public long greyEndTime; //灰度结束时间(时间戳)
        public int expireTime = 72; //过期时间(默认 72)
        public int maxClickCount; //最大点击次数
        public int isNoNetShow; //是否无网络影响
        public int score;
        public String appSize;
        public String appVersionName;
        public String clickId;
        public String adType;

        /**
         * Each call builds a new AdInfoEntity from this record; no entity is cached or reused.
         */
        public AdInfoEntity convert2AdTable(){
            return new AdInfoEntity(this);
        }
        @Override
        public String toString() {
            return "AdInfoBeanDTO{" +
                    "materialId='" + materialId + '\'' +
                    ", campaignId=" + campaignId +
                    ", appIcon='" + appIcon + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", adName='" + adName + '\'' +
                    ", appName='" + appName + '\'' +
                    ", appPackage='" + appPackage + '\'' +
                    ", appDeeplink='" + appDeeplink + '\'' +
                    ", jumpMethod=" + jumpMethod +
                    ", targetPackageName='" + targetPackageName + '\'' +
                    ", creativeId='" + creativeId + '\'' +
                    ", showTrackingUrls=" + showTrackingUrls +
                    ", clickTrackingUrls=" + clickTrackingUrls +
                    ", materialTypeId=" + materialTypeId +
                    ", attributeTypeId='" + attributeTypeId + '\'' +
                    ", greyStartTime=" + greyStartTime +
                    ", greyEndTime=" + greyEndTime +
                    ", expireTime=" + expireTime +
                    ", maxClickCount=" + maxClickCount +
                    ", isNoNetShow=" + isNoNetShow +
                    '}';
        }


    }
}
