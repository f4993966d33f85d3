package com.calverex.smart.plugin.tuniphonescreenmanager.bean;

/**
 * A screen brightness from 0 to 1.
 */
public class ScreenBean {
    public float value;
}
