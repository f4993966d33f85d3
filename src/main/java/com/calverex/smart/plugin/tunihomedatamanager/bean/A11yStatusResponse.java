package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of configA11yMode: whether the accessibility mode is on.
 */
public class A11yStatusResponse {
    public boolean enable;
}
