package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of selectTab: the tab and the home.
 */
public class TabSelectParams {
    public String tabKey;
    public String homeId;
}
