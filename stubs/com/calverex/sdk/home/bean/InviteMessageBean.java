// Stand-in for the home SDK's invitation message: the code and the text a new member is sent.
package com.calverex.sdk.home.bean;

public class InviteMessageBean {
    private String invitationCode;
    private String invitationMsgContent;

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getInvitationMsgContent() {
        return invitationMsgContent;
    }
}
