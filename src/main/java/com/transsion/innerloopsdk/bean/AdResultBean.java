/*
 * Carries one loaded ad to the caller, and is the element type of the list that
 * RequestCallback.onLoadSuccess receives. The constructor copies display fields out of a stored
 * AdInfoEntity, keeping both the original URL and the cached URL for the cover image and for the
 * icon. After that the object is a plain holder: public fields with matching getters and setters,
 * with isJumpGp as its one derived value.
 */
package com.transsion.innerloopsdk.bean;

import com.transsion.innerloopsdk.AdInfoEntity;
import com.transsion.innerloopsdk.AppUtil;

// 广告加载结果
public class AdResultBean {
    public String pid; //广告位id
    public String appName; //应用名称
    public String description; //广告描述
    public String appImage; //应用封面图原始 url
    public String cacheImage; // 应用封面图缓存 url
    public String iconImage; //应用 icon 的原始 url
    public String iconCacheImage; //应用 icon 缓存 url
    public String appPackage; //应用包名
    public String materialId; //素材id
    public long appSize; //应用大小
    public int materialTypeId; //素材类型( 3: GP)

    /**
     * The entity must be non-null. Values are copied once here, so later changes to the entity do
     * not show in this object. The two cache URLs come from the entity's getAppImageUrl and
     * getIconImageUrl, not straight from its fields.
     */
    public AdResultBean(AdInfoEntity entity){
        pid = entity.pid;
        appName = entity.appName;
        description = entity.description;
        appImage = entity.appImage;
        cacheImage = entity.getAppImageUrl();
        iconImage = entity.appIcon;
        iconCacheImage = entity.getIconImageUrl();
        appPackage = entity.appPackage;
        materialId = entity.materialId;
        // On the entity and in AdInfoTable the size is TEXT; this line turns it into a long
        // through AppUtil.parseLongSafe.
        appSize = AppUtil.parseLongSafe(entity.appSize);
        materialTypeId = entity.materialTypeId;
    }

    /**
     * Returns true only for type 3. For example, an entity with materialTypeId 3 gives true, while
     * 0 or any other value gives false.
     */
    public boolean isJumpGp(){
        return materialTypeId == 3;
    }


    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getIconCacheImage() {
        return iconCacheImage;
    }

    public void setIconCacheImage(String iconCacheImage) {
        this.iconCacheImage = iconCacheImage;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public int getMaterialTypeId() {
        return materialTypeId;
    }

    public void setMaterialTypeId(int materialTypeId) {
        this.materialTypeId = materialTypeId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getCacheImage() {
        return cacheImage;
    }

    public void setCacheImage(String cacheImage) {
        this.cacheImage = cacheImage;
    }

    @Override
    public String toString() {
        // Only seven fields are printed; the icon URLs, appSize and materialTypeId are left out.
        return "AdResultBean{" +
                "pid='" + pid + '\'' +
                ", appName='" + appName + '\'' +
                ", description='" + description + '\'' +
                ", appImage='" + appImage + '\'' +
                ", cacheImage='" + cacheImage + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", materialId='" + materialId + '\'' +
                '}';
    }
}
