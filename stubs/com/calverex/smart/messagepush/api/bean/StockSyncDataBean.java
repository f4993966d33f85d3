// Stand-in for the device SDK's stock sync state: the watch, the kind of sync, whether it began or ended, its result and error.
package com.calverex.smart.messagepush.api.bean;

public class StockSyncDataBean {
    public String deviceId;
    public int syncType;
    public boolean begin;
    public boolean result;
    public String errorCode;
    public String errorMsg;
}
