// Stand-in for the device SDK activator core's activation builder: it holds what it is given (mode, Wi-Fi, token,
// time-out) for the activator that reads it.
package com.calverex.smart.activator.core.kit.builder;

import android.content.Context;

import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum;

import java.io.Serializable;
import java.util.Map;

public class ThingDeviceActiveBuilder {
    public Context context;
    public ThingDeviceActiveModeEnum activeModel;
    public String ssid;
    public String password;
    public String token;
    public long relationId;
    public long timeOut = 120;
    public Serializable staticIpConfig;
    public Map<String, Object> extensions;

    public ThingDeviceActiveBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ThingDeviceActiveBuilder setActiveModel(ThingDeviceActiveModeEnum activeModel) {
        this.activeModel = activeModel;
        return this;
    }

    public ThingDeviceActiveBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public ThingDeviceActiveBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public ThingDeviceActiveBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public ThingDeviceActiveBuilder setRelationId(long relationId) {
        this.relationId = relationId;
        return this;
    }

    public ThingDeviceActiveBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public ThingDeviceActiveBuilder setStaticIpConfig(Serializable staticIpConfig) {
        this.staticIpConfig = staticIpConfig;
        return this;
    }

    public ThingDeviceActiveBuilder setExtensions(Map<String, Object> extensions) {
        this.extensions = extensions;
        return this;
    }
}
