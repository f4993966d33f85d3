// Stand-in for the device SDK's data point converter: turns data points keyed by code into the
// JSON keyed by data point id that a device takes, and back, through the product's schema.
package com.calverex.sdk.device.standardproduct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.device.bean.SchemaBean;

import java.util.HashMap;
import java.util.Map;

public final class DpConverter {
    private DpConverter() {
    }

    /** {"id": value} for each code the schema knows; codes it doesn't know are left out. */
    public static String convertCodeToIdString(Map<String, Object> codeMap, Map<String, SchemaBean> schemaMap) {
        JSONObject out = new JSONObject();
        if (codeMap != null && schemaMap != null) {
            for (Map.Entry<String, Object> e : codeMap.entrySet()) {
                for (SchemaBean schema : schemaMap.values()) {
                    if (schema != null && e.getKey() != null && e.getKey().equals(schema.getCode())) {
                        out.put(schema.getId(), e.getValue());
                        break;
                    }
                }
            }
        }
        return out.toJSONString();
    }

    /** The data points of {"id": value} JSON keyed by code; ids the schema doesn't know are left out. */
    public static Map<String, Object> convertIdToCodeMap(String idJson, Map<String, SchemaBean> schemaMap) {
        Map<String, Object> out = new HashMap<>();
        if (idJson == null || schemaMap == null) {
            return out;
        }
        JSONObject ids;
        try {
            ids = JSON.parseObject(idJson);
        } catch (RuntimeException e) {
            return out;
        }
        if (ids == null) {
            return out;
        }
        for (Map.Entry<String, Object> e : ids.entrySet()) {
            SchemaBean schema = schemaMap.get(e.getKey());
            if (schema == null) {
                for (SchemaBean s : schemaMap.values()) {
                    if (s != null && e.getKey().equals(s.getId())) {
                        schema = s;
                        break;
                    }
                }
            }
            if (schema != null && schema.getCode() != null) {
                out.put(schema.getCode(), e.getValue());
            }
        }
        return out;
    }
}
