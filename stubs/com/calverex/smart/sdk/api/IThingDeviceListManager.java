// Stand-in for the device SDK's IThingDeviceListManager: the cloud's product catalogue.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.ProductBean;

public interface IThingDeviceListManager {
    ProductBean getProductBeanByVer(String productId, String productVer);

    /** The product schema of a device by data point id; no device cloud here, so none is known. */
    default java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> getDpCodeSchemaMap(String devId) {
        return null;
    }
}
