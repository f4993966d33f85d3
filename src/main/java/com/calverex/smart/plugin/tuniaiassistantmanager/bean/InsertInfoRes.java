package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** The id of the inserted record. */
public class InsertInfoRes {
    public Long primaryId;
}
