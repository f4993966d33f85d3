package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Payload of the member events: the member and whether the change succeeded.
 */
public class MemberHandlerResponse {
    public String memberId;
    public boolean success;
}
