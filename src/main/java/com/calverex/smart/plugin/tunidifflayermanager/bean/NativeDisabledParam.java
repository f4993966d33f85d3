package com.calverex.smart.plugin.tunidifflayermanager.bean;

/**
 * Parameters of nativeDisabled: whether touches to the native views are off, and their page.
 */
public class NativeDisabledParam {
    public boolean nativeDisabled;
    public String pageId;
}
