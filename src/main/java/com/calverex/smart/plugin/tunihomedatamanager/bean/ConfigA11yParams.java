package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of configA11yMode: turn the accessibility mode on or off.
 */
public class ConfigA11yParams {
    public boolean enable;
}
