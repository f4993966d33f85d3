/*
 * Holds a single flag reporting whether Google Home is supported.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of isSupportedGoogleHome.
 */
public class SupportGoogleHomeResponse {
    public boolean support;
}
