package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** Conversations of the history, each the records of one request. */
public class GroupHistoryRes {
    public int size;
    public java.util.List<GroupHistoryResItem[]> list;
}
