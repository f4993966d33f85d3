package com.calverex.smart.plugin.tunigroupcontrolmanager.business;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;

import java.util.Map;

/**
 * The group plugin's cloud requests: the properties of a device or group (bizType 1 is a group) and the
 * count of a shared group's devices that support a dp code. The API names are inferred, as the tree names none.
 */
public class TUNIGroupControlBusiness extends Business {
    private static final String API_SAVE_PROPERTY = "m.life.device.property.save";
    private static final String API_GET_PROPERTY = "m.life.device.property.get";
    private static final String API_GROUP_DP_COUNT = "m.life.group.dpcode.device.count";

    public void saveDeviceProperty(int bizType, String bizId, String code, Object value, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams(API_SAVE_PROPERTY, "1.0");
        params.putPostData("bizType", bizType);
        params.putPostData("bizId", bizId);
        params.putPostData("code", code);
        params.putPostData("value", value);
        asyncRequest(params, Boolean.class, listener);
    }

    public void getDeviceProperty(int bizType, String bizId, ResultListener<Map> listener) {
        ApiParams params = new ApiParams(API_GET_PROPERTY, "1.0");
        params.putPostData("bizType", bizType);
        params.putPostData("bizId", bizId);
        asyncRequest(params, Map.class, listener);
    }

    public void getGroupDpCountByDpCode(long groupId, String dpCode, ResultListener<Integer> listener) {
        ApiParams params = new ApiParams(API_GROUP_DP_COUNT, "1.0");
        params.putPostData("groupId", groupId);
        params.putPostData("dpCode", dpCode);
        asyncRequest(params, Integer.class, listener);
    }
}
