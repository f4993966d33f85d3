package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** A group's dp values by code. */
public class GroupDpCodeBean {
    public String groupId;
    public java.util.Map<String, Object> dpCodes;
}
