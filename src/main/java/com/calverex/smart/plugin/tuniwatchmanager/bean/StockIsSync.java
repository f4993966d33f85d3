package com.calverex.smart.plugin.tuniwatchmanager.bean;

/**
 * Parameters of isSync: the kind of sync and the watch.
 */
public class StockIsSync {
    public int syncType;
    public String deviceId;
}
