package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** A message of the AI service, as JSON, sent to the mini-app. */
public class ReceiveBean {
    public String data;
}
