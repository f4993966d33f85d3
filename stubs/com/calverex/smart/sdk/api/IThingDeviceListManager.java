// Stand-in for the device SDK's IThingDeviceListManager: the cloud's product catalogue.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.ProductBean;

public interface IThingDeviceListManager {
    ProductBean getProductBeanByVer(String productId, String productVer);

    /** The loaded device of this id, or null. */
    default com.calverex.smart.sdk.bean.DeviceBean getDev(String devId) {
        return com.calverex.smart.home.sdk.ThingHomeSdk.getDataInstance().getDev(devId);
    }

    /** The product schema of a device by data point id; no device cloud here, so none is known. */
    default java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> getDpCodeSchemaMap(String devId) {
        return null;
    }

    /** The panel information of a product version kept from the cloud; no device cloud here, so none. */
    default com.calverex.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBeanByVer(String productId, String productVer) {
        return null;
    }

    /** The panel information of a product version stored on the phone; none here. */
    default com.calverex.smart.sdk.bean.ProductPanelInfoBean getDeviceProductPanelInfoBeanLocalByVer(String productId, String productVer) {
        return null;
    }

    /** Fetches the panel information of a product version from the cloud; there is none here, so it fails. */
    default void getProductPanelInfoBean(String productId, String productVer,
                                         IThingDataCallback<com.calverex.smart.sdk.bean.ProductPanelInfoBean> callback) {
        if (callback != null) {
            callback.onError(com.calverex.smart.android.network.Business.NO_CLOUD_SERVICE, "no device cloud");
        }
    }

    /** The cloud configuration of a product; no device cloud here, so none is known. */
    default com.calverex.smart.sdk.bean.ProductRefBean getProductRefBean(String productId) {
        return null;
    }
}
