package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of getGroupRoomInfo: the group's room.
 */
public class GroupRoomInfoResponse {
    public long roomId;
    public String name;
}
