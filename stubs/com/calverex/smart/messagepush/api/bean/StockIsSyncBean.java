// Stand-in for the device SDK's stock sync question: the kind of sync and the watch.
package com.calverex.smart.messagepush.api.bean;

public class StockIsSyncBean {
    public int syncType;
    public String deviceId;
}
