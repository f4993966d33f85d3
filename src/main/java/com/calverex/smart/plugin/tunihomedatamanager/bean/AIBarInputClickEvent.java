package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Payload of the AI bar input-click event; the event itself is the news.
 */
public class AIBarInputClickEvent {
}
