// Stand-in for the device SDK's SchemaBean: one data point of a product's schema.
package com.calverex.smart.android.device.bean;

public class SchemaBean {
    private String id;
    private String code;
    private String name;
    private String type;
    private String mode;
    private String property;
    private String schemaType;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getProperty() {
        return property;
    }

    public String getSchemaType() {
        return schemaType;
    }
}
