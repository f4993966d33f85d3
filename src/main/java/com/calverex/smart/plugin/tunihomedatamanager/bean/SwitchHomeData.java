package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of switchHomeDialog: whether the home manager entry is hidden.
 */
public class SwitchHomeData {
    public boolean hiddenHouseManager;
}
