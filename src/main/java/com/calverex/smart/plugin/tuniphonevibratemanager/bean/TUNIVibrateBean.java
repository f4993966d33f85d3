package com.calverex.smart.plugin.tuniphonevibratemanager.bean;

/**
 * Parameters of vibrateShort: the strength ("heavy", "medium", or light).
 */
public class TUNIVibrateBean {
    public String type;
}
