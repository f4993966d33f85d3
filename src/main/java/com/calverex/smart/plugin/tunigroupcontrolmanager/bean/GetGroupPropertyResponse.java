package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** A group's properties as the cloud gives them. */
public class GetGroupPropertyResponse {
    public java.util.Map result;
}
