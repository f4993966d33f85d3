package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of hideAIBar: the page whose bar is hidden.
 */
public class HideAIBarParams {
    public String id;
}
