package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** The groups a call names. */
public class GroupIdListBean {
    public java.util.List<String> groupIdList;
}
