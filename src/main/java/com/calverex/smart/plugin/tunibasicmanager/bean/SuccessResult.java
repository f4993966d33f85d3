package com.calverex.smart.plugin.tunibasicmanager.bean;

/**
 * Whether the asked name can be used.
 */
public class SuccessResult {
    public boolean result;
}
