package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** The group whose info changed. */
public class GroupInfoResponse {
    public String groupId;
}
