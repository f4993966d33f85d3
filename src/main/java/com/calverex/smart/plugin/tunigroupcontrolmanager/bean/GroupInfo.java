/*
 * A data holder with public fields and no logic. dps holds dp values by id and dpCodes holds them
 * by code, while deviceNum sits beside the deviceList it counts.
 */
package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

import com.alibaba.fastjson.JSONArray;
import com.calverex.smart.sdk.bean.ProductBean;

import java.util.List;
import java.util.Map;

/** A group as the panel sees it, with its member devices. */
public class GroupInfo {
    public String groupId;
    public String productId;
    public String name;
    public long time;
    public String iconUrl;
    public int type;
    public boolean isShare;
    public Map<String, Object> dps;
    public Map<String, Object> dpCodes;
    public int deviceNum;
    public String localKey;
    public double pv;
    /**
     * Uses the SDK's ProductBean type, not a plugin bean.
     */
    public ProductBean productInfo;
    public Map<String, String> dpName;
    public String localId;
    public String pcc;
    /**
     * Kept as a fastjson JSONArray, not parsed into beans.
     */
    public JSONArray schema;
    public String meshId;
    public String groupKey;
    public List<DeviceInfo> deviceList;
}
