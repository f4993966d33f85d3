package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of shouldShowAIBar: 0 hidden, 1 shown, 2 shown as a circle.
 */
public class ShouldShowAIBarResult {
    public int displayMode;
}
