// Stand-in for the device SDK activator core's settings of a device scan: it holds what it is given for the scan
// that reads it.
package com.calverex.smart.activator.core.kit.builder;

import android.content.Context;

import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType;
import com.calverex.smart.android.ble.api.ScanType;

import java.util.List;
import java.util.Map;

/**
 * Every setter stores its argument as given and returns this, so calls chain. Nothing is checked
 * or copied, so the lists and map stay the caller's own objects. All fields are public and may be
 * read or set directly. millisTimeOut stays 0 unless set.
 */
public class ThingActivatorScanBuilder {
    public Context context;
    public String ssid;
    public String pwd;
    public String token;
    public String gwId;
    public List<ThingActivatorScanType> scanTypeList;
    public List<ScanType> blueScanDeviceTypeList;
    public Map<String, ?> extensions;
    public long millisTimeOut;

    public ThingActivatorScanBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ThingActivatorScanBuilder setSSid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public ThingActivatorScanBuilder setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public ThingActivatorScanBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public ThingActivatorScanBuilder setGwId(String gwId) {
        this.gwId = gwId;
        return this;
    }

    public ThingActivatorScanBuilder setScanTypeList(List<ThingActivatorScanType> scanTypeList) {
        this.scanTypeList = scanTypeList;
        return this;
    }

    public ThingActivatorScanBuilder setBlueScanDeviceTypeList(List<ScanType> blueScanDeviceTypeList) {
        this.blueScanDeviceTypeList = blueScanDeviceTypeList;
        return this;
    }

    public ThingActivatorScanBuilder setExtensions(Map<String, ?> extensions) {
        this.extensions = extensions;
        return this;
    }

    public ThingActivatorScanBuilder setMillisTimeOut(long millisTimeOut) {
        this.millisTimeOut = millisTimeOut;
        return this;
    }
}
