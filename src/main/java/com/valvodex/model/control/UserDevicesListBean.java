/*
 * Groups a list of devices under one category name. Gson's @SerializedName pins the JSON keys to
 * "categoryName" and "devices", so the Java fields can be renamed without changing the keys. The
 * class is not Serializable, unlike most beans beside it.
 */
package com.valvodex.model.control;

import com.valvodex.model.home.HomeAllBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备列表
 */
public class UserDevicesListBean {

    /**
     * 分类名称
     */
    @SerializedName("categoryName")
    private String categoryName;

    /**
     * 设备列表
     */
    @SerializedName("devices")
    private List<HomeAllBean.DevicesDTO> devices;

    public String getCategoryName() {
        return categoryName;
    }

    public List<HomeAllBean.DevicesDTO> getDevices() {
        return devices;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDevices(List<HomeAllBean.DevicesDTO> devices) {
        this.devices = devices;
    }
}
