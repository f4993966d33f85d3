// Stand-in for the device SDK's parser of one data point.
package com.calverex.smart.dp.parser.api;

import com.calverex.smart.android.device.bean.SchemaBean;

public interface IDpParser<T> {
    String getDpId();

    /** The dp's type, as its schema names it ("bool", "value", "enum", ...). */
    String getType();

    SchemaBean getSchema();
}
