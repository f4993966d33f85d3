package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of showAIBar: the page, what the bar opens, its background colour and theme (2 dark).
 */
public class ShowAIBarParams {
    public String id;
    public AIBarParams aiBarParams;
    public String backgroundColor;
    public Integer themeMode;
}
