package com.calverex.smart.plugin.tuniaudiodetectmanager.bean.nativeapi;

/**
 * The cloud sync state handed to a mini app: status -1 sync switched off, 0 idle or done,
 * 1 syncing, 2 failed (with errorCode); modifyTime is the last sync time, -1 for never.
 */
public class CloudSyncStatusInfo {
    public long modifyTime;
    public int status;
    public int errorCode;
}
