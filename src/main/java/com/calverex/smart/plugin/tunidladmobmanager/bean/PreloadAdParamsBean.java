package com.calverex.smart.plugin.tunidladmobmanager.bean;

import java.util.List;

/**
 * Parameters of preloadAd: the ad positions to load ahead.
 */
public class PreloadAdParamsBean {
    public List<String> posCodes;
}
