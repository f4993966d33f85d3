package com.calverex.smart.plugin.tunidifflayermanager.bean;

import java.util.Map;

/**
 * Parameters of nativeInovke: the API to run on the native view id of type type in page pageId,
 * with its arguments.
 */
public class NativeParams {
    public String apiName;
    public String pageId;
    public String id;
    public String type;
    public Map<String, Object> params;
}
