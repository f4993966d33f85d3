package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** A group property to save. */
public class SetGroupPropertyBean {
    public String groupId;
    public String code;
    public Object value;
}
