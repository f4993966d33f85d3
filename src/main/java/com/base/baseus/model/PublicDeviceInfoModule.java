package com.base.baseus.model;

import androidx.lifecycle.MutableLiveData;

import com.valvodex.model.home.HomeAllBean;

import java.util.List;

public class PublicDeviceInfoModule {
    public String deviceName = "";
    public MutableLiveData deviceLiveData = new MutableLiveData();
    public String deviceSn = "";
    public MutableLiveData moduleLiveData = new MutableLiveData();
    public MutableLiveData statusLiveData = new MutableLiveData();
    public List deviceList;
    public static PublicDeviceInfoModule getInstance() {
        return instance;
    }
    public static PublicDeviceInfoModule instance = new PublicDeviceInfoModule();
    public boolean refreshing;
    public boolean loading;
    public boolean selected;
    public HomeAllBean.DevicesDTO currentDevice;
    public boolean initialized;
}
