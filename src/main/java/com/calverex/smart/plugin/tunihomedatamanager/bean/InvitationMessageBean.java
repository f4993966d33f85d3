package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of inviteMember: the code and the message to send.
 */
public class InvitationMessageBean {
    public String invitationCode;
    public String invitationMsgContent;
}
