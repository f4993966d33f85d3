package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * One fragment in an upload progress event: its cloud link, name, local path and error.
 */
public class FragInfoBean {
    public String fragCloudUrl;
    public String fragName;
    public String fragPath;
    public String code;
    public String error;
}
