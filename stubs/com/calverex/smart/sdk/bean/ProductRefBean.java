// Stand-in for the device SDK's ProductRefBean: the cloud configuration of a device's product.
package com.calverex.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class ProductRefBean {
    private Map<String, Object> configMetas = new HashMap<>();

    /** The product's configuration entries by key (each a JSON object). */
    public Map<String, Object> getConfigMetas() {
        return configMetas;
    }
}
