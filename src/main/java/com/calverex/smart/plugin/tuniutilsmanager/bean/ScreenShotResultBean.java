package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Answer of takeScreenShot: the path of the saved picture.
 */
public class ScreenShotResultBean {
    public String path;
}
