/*
 * Names, by id string, the group whose room is looked up.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of getGroupRoomInfo.
 */
public class GroupRoomInfoParams {
    public String groupId;
}
