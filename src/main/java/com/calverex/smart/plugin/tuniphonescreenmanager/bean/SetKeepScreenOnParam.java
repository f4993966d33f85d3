package com.calverex.smart.plugin.tuniphonescreenmanager.bean;

/**
 * Parameters of setKeepScreenOn: whether the screen stays on.
 */
public class SetKeepScreenOnParam {
    public boolean keepScreenOn;
}
