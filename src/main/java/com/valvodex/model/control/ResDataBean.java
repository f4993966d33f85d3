/*
 * Holds resource data for one device product: links for download and gesture content, an md5
 * string, the model and name, display text and image, three colour lists, scent machine modes and
 * several int settings. The class only stores and returns values and does no checking between
 * fields.
 */
package com.valvodex.model.control;

import java.io.Serializable;
import java.util.List;

public class ResDataBean implements Serializable {
    /**
     * downloadUrl, gestureUrl, md5 and model start as empty strings, while des, deviceImgUrl and
     * name start as null, so callers must handle both empty and null text.
     */
    private String downloadUrl = "";

    private int afterSale;
    /**
     * backgroundColorList, colorList and gestureColorList all reuse the ColorObj type from
     * AddDevicesListBean and are null until set.
     */
    private List<AddDevicesListBean.ColorObj> backgroundColorList;
    /**
     * categoryId is the only long here; the other numeric fields are ints that read as 0 when
     * unset.
     */
    private long categoryId;
    private List<AddDevicesListBean.ColorObj> colorList;
    private int delayMode;

    private String des;
    private String deviceImgUrl;
    private int deviceType;
    private int feedback;

    private int fqa;
    private List<AddDevicesListBean.ColorObj> gestureColorList;
    private String gestureUrl = "";
    private String md5 = "";
    private String model = "";

    private String name;

    private int platform;
    /**
     * scentMachMode is a list despite its singular name and stays null until set.
     */
    private List<ScentMachModeDTO> scentMachMode;
    private int version;

    public int getAfterSale() {
        return afterSale;
    }

    public List<AddDevicesListBean.ColorObj> getBackgroundColorList() {
        return backgroundColorList;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public List<AddDevicesListBean.ColorObj> getColorList() {
        return colorList;
    }

    public int getDelayMode() {
        return delayMode;
    }

    public String getDes() {
        return des;
    }

    public String getDeviceImgUrl() {
        return deviceImgUrl;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getFeedback() {
        return feedback;
    }

    public int getFqa() {
        return fqa;
    }

    public List<AddDevicesListBean.ColorObj> getGestureColorList() {
        return gestureColorList;
    }

    public String getGestureUrl() {
        return gestureUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getPlatform() {
        return platform;
    }

    public List<ScentMachModeDTO> getScentMachMode() {
        return scentMachMode;
    }

    public int getVersion() {
        return version;
    }

    public void setAfterSale(int afterSale) {
        this.afterSale = afterSale;
    }

    public void setBackgroundColorList(List<AddDevicesListBean.ColorObj> backgroundColorList) {
        // Stores the list reference directly, so later changes to the caller's list are visible
        // here.
        this.backgroundColorList = backgroundColorList;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setColorList(List<AddDevicesListBean.ColorObj> colorList) {
        this.colorList = colorList;
    }

    public void setDelayMode(int delayMode) {
        this.delayMode = delayMode;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setDeviceImgUrl(String deviceImgUrl) {
        this.deviceImgUrl = deviceImgUrl;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public void setFqa(int fqa) {
        this.fqa = fqa;
    }

    public void setGestureColorList(List<AddDevicesListBean.ColorObj> gestureColorList) {
        this.gestureColorList = gestureColorList;
    }

    public void setGestureUrl(String gestureUrl) {
        this.gestureUrl = gestureUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScentMachMode(List<ScentMachModeDTO> scentMachMode) {
        this.scentMachMode = scentMachMode;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
