package com.calverex.smart.plugin.tuniwatchmanager.bean;

/**
 * A stock sync event: the watch, the kind of sync, whether it began or ended, its result and error.
 */
public class StockSyncData {
    public String deviceId;
    public int syncType;
    public boolean begin;
    public boolean result;
    public String errorCode;
    public String errorMsg;
}
