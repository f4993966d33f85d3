// Stand-in for the device SDK activator core's activation builder: it holds what it is given (mode, Wi-Fi, token,
// time-out) for the activator that reads it.
package com.calverex.smart.activator.core.kit.builder;

import android.content.Context;

import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Every setter stores its argument as given and returns this, so calls chain. No setter checks for
 * null or empty values. Fields left unset stay null or 0, except timeOut, which starts at 120.
 * setExtensions keeps the caller's map itself behind an unchecked cast to Map<String, Object>, so
 * a put through the extensions field writes into that map. The scan beans, mesh beans and lists
 * are kept as references, not copies.
 */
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

    @SuppressWarnings("unchecked")
    public ThingDeviceActiveBuilder setExtensions(Map<String, ?> extensions) {
        this.extensions = (Map<String, Object>) extensions;
        return this;
    }

    public String gwId;
    public com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean activatorScanDeviceBean;
    public List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean> lightningSearchBeans;
    public List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean> subSearchBeans;
    public List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean> meshSearchBeans;
    public com.calverex.smart.sdk.bean.SigMeshBean sigmeshNetwork;
    public com.calverex.smart.sdk.bean.BlueMeshBean currentMeshBean;
    public String replacePid;

    public ThingDeviceActiveBuilder setGwId(String gwId) {
        this.gwId = gwId;
        return this;
    }

    public ThingDeviceActiveBuilder setActivatorScanDeviceBean(com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean bean) {
        this.activatorScanDeviceBean = bean;
        return this;
    }

    public ThingDeviceActiveBuilder setLightningSearchBeans(List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean> beans) {
        this.lightningSearchBeans = beans;
        return this;
    }

    public ThingDeviceActiveBuilder setSubSearchBeans(List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean> beans) {
        this.subSearchBeans = beans;
        return this;
    }

    public ThingDeviceActiveBuilder setMeshSearchBeans(List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean> beans) {
        this.meshSearchBeans = beans;
        return this;
    }

    public ThingDeviceActiveBuilder setSigmeshNetwork(com.calverex.smart.sdk.bean.SigMeshBean network) {
        this.sigmeshNetwork = network;
        return this;
    }

    public ThingDeviceActiveBuilder setCurrentMeshBean(com.calverex.smart.sdk.bean.BlueMeshBean meshBean) {
        this.currentMeshBean = meshBean;
        return this;
    }

    public ThingDeviceActiveBuilder setReplacePid(String replacePid) {
        this.replacePid = replacePid;
        return this;
    }
}
