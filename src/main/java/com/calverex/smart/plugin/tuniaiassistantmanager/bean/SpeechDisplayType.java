package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** Which speech entry the home shows. */
public class SpeechDisplayType {
    public int type;
}
