/*
 * Holds a single flag reporting whether Home Assistant is supported.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of isSupportedHomeAssistant.
 */
public class SupportHomeAssistantResponse {
    public boolean support;
}
