// Stand-in for the device SDK's schema mapper: reads a data point's property JSON into its bean.
package com.calverex.smart.home.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.device.bean.ValueSchemaBean;

public final class SchemaMapper {
    private SchemaMapper() {
    }

    public static ValueSchemaBean toValueSchema(String property) {
        return JSON.parseObject(property, ValueSchemaBean.class);
    }
}
