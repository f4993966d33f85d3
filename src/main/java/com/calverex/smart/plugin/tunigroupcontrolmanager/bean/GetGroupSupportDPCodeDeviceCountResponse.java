package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** How many devices of the group support the dp code. */
public class GetGroupSupportDPCodeDeviceCountResponse {
    public int count;
}
