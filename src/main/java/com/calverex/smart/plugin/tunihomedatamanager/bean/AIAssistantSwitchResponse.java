package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of getAIAssistantSwitch: whether the AI assistant is open.
 */
public class AIAssistantSwitchResponse {
    public boolean open;
}
