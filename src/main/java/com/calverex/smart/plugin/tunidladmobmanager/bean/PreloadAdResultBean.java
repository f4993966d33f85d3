package com.calverex.smart.plugin.tunidladmobmanager.bean;

/**
 * Answer of preloadAd: whether a banner can be shown.
 */
public class PreloadAdResultBean {
    public boolean showBanner;
}
