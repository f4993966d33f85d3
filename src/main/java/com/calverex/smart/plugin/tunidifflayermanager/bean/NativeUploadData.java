package com.calverex.smart.plugin.tunidifflayermanager.bean;

/**
 * Data that the native view id of type type in page pageId sends up to the page.
 */
public class NativeUploadData {
    public String pageId;
    public String id;
    public String type;
    public Object data;
}
