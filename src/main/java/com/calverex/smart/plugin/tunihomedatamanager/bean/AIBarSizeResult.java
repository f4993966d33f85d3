package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of AIBarSize: the bar's height and the height and width of its opaque part, in dp.
 */
public class AIBarSizeResult {
    public int height;
    public int opaqueHeight;
    public int opaqueWidth;
}
