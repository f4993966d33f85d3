/*
 * Holds one primitive flag, which reads false when unset.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of addDeviceToHomeEnabled.
 */
public class AddDeviceToHomeEnabledResponse {
    public boolean enabled;
}
