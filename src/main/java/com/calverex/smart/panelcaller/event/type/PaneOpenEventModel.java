/*
 * Immutable record of one opened panel: a group panel carries a null device id, and a device panel
 * may carry group id 0.
 */
package com.calverex.smart.panelcaller.event.type;

/**
 * A device's or a group's panel was opened.
 */
public class PaneOpenEventModel {
    private final String devId;
    private final long groupId;

    public PaneOpenEventModel(String devId, long groupId) {
        this.devId = devId;
        this.groupId = groupId;
    }

    public String getDevId() {
        return devId;
    }

    public long getGroupId() {
        return groupId;
    }
}
