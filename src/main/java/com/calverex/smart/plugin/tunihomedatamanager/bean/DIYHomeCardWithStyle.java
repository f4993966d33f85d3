package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * A home card to add, with its display style.
 */
public class DIYHomeCardWithStyle {
    public int type;
    public String contentId;
    public Integer style;
}
