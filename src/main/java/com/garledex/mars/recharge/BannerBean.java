/*
 * Holds one banner as plain strings with getters and setters. BannerActivity fills only Id and
 * ImageName from the "Id" and "ImageName" JSON fields, and ImageName then holds a full image URL
 * rather than a bare name. AdapterMainSlider reads only ImageName.
 */
package com.garledex.mars.recharge;

public class BannerBean {

    private String Id;
    private String BannerName;
    private String BannerUrl;
    private String ImageName;
    /**
     * IsActive is kept as text; nothing here converts it to a boolean.
     */
    private String IsActive;

    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    public String getBannerName() {
        return BannerName;
    }
    public void setBannerName(String bannerName) {
        BannerName = bannerName;
    }
    public String getBannerUrl() {
        return BannerUrl;
    }
    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }
    public String getImageName() {
        return ImageName;
    }
    public void setImageName(String imageName) {
        ImageName = imageName;
    }
    public String getIsActive() {
        return IsActive;
    }
    public void setIsActive(String isActive) {
        IsActive = isActive;
    }
}
