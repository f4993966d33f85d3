package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of showAIBar: whether it showed, and on which page.
 */
public class ShowAIBarResult {
    public boolean success;
    public String pageId;
}
