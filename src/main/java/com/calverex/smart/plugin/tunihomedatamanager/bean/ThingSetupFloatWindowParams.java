/*
 * Holds one flag for setupFloatWindow: whether the floating window is visible.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of setupFloatWindow.
 */
public class ThingSetupFloatWindowParams {
    public boolean visible;
}
