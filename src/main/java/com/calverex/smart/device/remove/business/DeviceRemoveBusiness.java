/*
 * Sends two remote requests used when removing a device: one lists mall value-added credentials
 * for a set of objects, the other checks a device's cloud service status. Both build ApiParams
 * with an API name and version, add post data, and hand the call to the Business base class, which
 * reports through the given ResultListener.
 */
package com.calverex.smart.device.remove.business;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.device.remove.bean.CheckServiceStatusResult;
import com.calverex.smart.device.remove.bean.MallCredentialResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceRemoveBusiness extends Business {
    public void checkMallCredentialStatus(MallObjectType mallObjectType, ArrayList<String> arrayList, ResultListener<ArrayList<MallCredentialResult>> resultListener){
        ThingApiParams params = new ApiParams( "m.ecm.mall.c.vas.credential.list", "1.0");
        Map<String, Object> map = new HashMap<>();
        // The enum's numeric code is sent rather than its name, for example HOME is sent as 2.
        map.put("objectType",mallObjectType.getCode());
        // The id list is sent as given; its entries are taken to be ids of the kind chosen by
        // mallObjectType.
        map.put("objectIds",arrayList);
        // Always asks for credentials still in a waiting state as well.
        map.put("includeWaiting",true);
        // All three fields are nested under a single "input" post value instead of being sent as
        // separate parameters.
        params.putPostData("input",map);
        // The response is parsed as a list of MallCredentialResult.
        asyncArrayList(params, MallCredentialResult.class,resultListener);
    }

    public void checkServiceStatus(String homeId,String deviceId,ResultListener<CheckServiceStatusResult> listener){
        ThingApiParams params = new ApiParams("m.ecm.cvas.service.status.check", "1.0");
        // The check is always made for a device, keyed by deviceId within the given home.
        params.putPostData("type","dev");
        params.putPostData("key",deviceId);
        params.putPostData("homeId",homeId);
        asyncRequest(params,CheckServiceStatusResult.class,listener);
    }
    /**
     * Object kinds that credentials can belong to, each sent to the server as its fixed code:
     * DEVICE 1, HOME 2, ACCOUNT 3.
     */
    public enum MallObjectType{
        DEVICE(1),HOME(2),ACCOUNT(3);

        MallObjectType(int value){
            this.code = value;
        }
        private final int code;

        public int getCode() {
            return code;
        }
    }
}
