package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** History records as a JSON array. */
public class HistoryRes {
    public String data;
}
