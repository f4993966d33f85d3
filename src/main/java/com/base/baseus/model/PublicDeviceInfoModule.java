/*
 * Shared holder of device-related screen state: the current device's name, deviceSn and
 * DevicesDTO, a device list, loading, refresh and selection flags, and three
 * MutableLiveData<Boolean> values that observers can watch. One eagerly created instance is
 * reached through getInstance(). The fields are public and have no locking.
 */
package com.base.baseus.model;

import androidx.lifecycle.MutableLiveData;

import com.valvodex.model.home.HomeAllBean;

import java.util.List;

public class PublicDeviceInfoModule {
    public String deviceName = "";
    public MutableLiveData<Boolean> deviceLiveData = new MutableLiveData<>();
    public String deviceSn = "";
    public MutableLiveData<Boolean> moduleLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    public List deviceList;
    public static PublicDeviceInfoModule getInstance() {
        return instance;
    }
    /**
     * Created when the class loads, so getInstance() never returns null unless this field is
     * reassigned.
     */
    public static PublicDeviceInfoModule instance = new PublicDeviceInfoModule();
    public boolean refreshing;
    public boolean loading;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean selected;
    public HomeAllBean.DevicesDTO currentDevice;
    public boolean initialized;
    /** True while no activity of the app is visible; MyApplication keeps it up to date. */
    public boolean isInBackground;
}
