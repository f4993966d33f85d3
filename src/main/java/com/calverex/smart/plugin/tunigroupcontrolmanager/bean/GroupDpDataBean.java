package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** A group's dp values by id. */
public class GroupDpDataBean {
    public String groupId;
    public java.util.Map<String, Object> dps;
}
