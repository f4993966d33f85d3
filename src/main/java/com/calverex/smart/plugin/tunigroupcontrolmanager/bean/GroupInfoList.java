package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** The infos of the groups asked for, in their order. */
public class GroupInfoList {
    public java.util.List<GroupInfo> groupInfoList;
}
