/*
 * Holds a single flag reporting whether HomeKit is supported.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of isSupportedHomeKit.
 */
public class SupportHomeKitResponse {
    public boolean support;
}
