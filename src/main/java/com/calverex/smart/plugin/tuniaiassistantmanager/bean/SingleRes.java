/*
 * Fields of one record as answered; code is an Integer here, though the stored record keeps a
 * String.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** One history record. */
public class SingleRes {
    public Long primaryId;
    public String requestId;
    public Integer source;
    public String data;
    public Integer code;
    public String type;
    public Long createTime;
}
