package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** The group a call names. */
public class GroupBean {
    public String groupId;
}
