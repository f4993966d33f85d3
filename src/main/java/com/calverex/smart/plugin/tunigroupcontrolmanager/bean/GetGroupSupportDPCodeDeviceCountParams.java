/*
 * Pairs a group id with one dp code for a count.
 */
package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** Parameters of getGroupSupportDPCodeDeviceCount. */
public class GetGroupSupportDPCodeDeviceCountParams {
    public String groupId;
    public String dpCode;
}
