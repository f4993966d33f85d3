// Stand-in for the device SDK's IThingDeviceListManager: the cloud's product catalogue.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.ProductBean;

public interface IThingDeviceListManager {
    ProductBean getProductBeanByVer(String productId, String productVer);
}
