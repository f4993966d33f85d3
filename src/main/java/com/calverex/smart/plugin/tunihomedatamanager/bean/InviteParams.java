package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of inviteMember: the home and the role (custom role id for a custom role).
 */
public class InviteParams {
    public long homeId;
    public Integer role;
    public Long customRoleId;
}
