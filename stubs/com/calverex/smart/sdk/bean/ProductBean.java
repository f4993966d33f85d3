// Stand-in for the device SDK's ProductBean: a product of the cloud's catalogue.
package com.calverex.smart.sdk.bean;

public class ProductBean {
    private String id;

    public String getId() {
        return id;
    }

    private long i18nTime;
    private UiInfo uiInfo;
    private int capability;

    /** When the product's texts were last changed. */
    public long getI18nTime() {
        return i18nTime;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    /** Whether the product has a Wi-Fi module (bit 0 of its capability). */
    public boolean hasWifi() {
        return (capability & 1) != 0;
    }

    private SchemaInfo schemaInfo;

    /** The product's data-point schemas. */
    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    /** The data-point schemas of a product, by data-point id. */
    public static class SchemaInfo {
        private java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> schemaMap =
                new java.util.HashMap<>();

        public java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> getSchemaMap() {
            return schemaMap;
        }

        private String schema;

        /** The schemas as the cloud gave them, a JSON array. */
        public String getSchema() {
            return schema;
        }

        /** The same schemas keyed by data-point code. */
        public java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> getDpCodeSchemaMap() {
            java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> byCode = new java.util.HashMap<>();
            for (com.calverex.smart.android.device.bean.SchemaBean schema : schemaMap.values()) {
                byCode.put(schema.getCode(), schema);
            }
            return byCode;
        }
    }

    private String meshCategory;
    private int bizAttribute;
    private ShortCutBean shortcut;

    /** The product's mesh category (its pcc). */
    public String getMeshCategory() {
        return meshCategory;
    }

    public int getCapability() {
        return capability;
    }

    public int getBizAttribute() {
        return bizAttribute;
    }

    public ShortCutBean getShortcut() {
        return shortcut;
    }

    private String category;
    /** The product's category code ("sp" for a camera). */
    public String getCategory() {
        return category;
    }
}
