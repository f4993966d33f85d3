package com.calverex.smart.device.sharedevice.sdk.bean;

/**
 * An account in a share: its user id, its name (nickname or remark), its account and its avatar.
 */
public class ShareMember {
    private long memberId;
    private String nickName;
    private String account;
    private String iconUrl;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
