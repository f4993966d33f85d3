/*
 * A mutable holder for one device offered for sharing. ShareRoomAdapter groups these by room id
 * and shows each one's name and check mark.
 */
package com.calverex.smart.sharedevice.bean;

/** A device offered for sharing: its id, name, room and whether it is picked. */
public class ShareDeviceUIBean {
    private String devId;
    private String name;
    /**
     * Stays 0 until it is set, and then matches only a room whose id is 0.
     */
    private long roomId;
    /**
     * false until it is set, so a new device shows unchecked.
     */
    private boolean hasChecked;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public boolean hasChecked() {
        return hasChecked;
    }

    public void setHasChecked(boolean hasChecked) {
        this.hasChecked = hasChecked;
    }
}
