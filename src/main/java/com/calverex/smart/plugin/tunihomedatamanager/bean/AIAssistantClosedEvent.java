package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Payload of the AI-assistant-closed event; the event itself is the news.
 */
public class AIAssistantClosedEvent {
}
