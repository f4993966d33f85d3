// Stand-in for the device SDK's shared-user record: an account that shares with, or received a share from, this one.
package com.calverex.smart.home.sdk.bean;

public class SharedUserInfoBean {
    private long memberId;
    private String userName;
    private String remarkName;
    private String iconUrl;

    public long getMemberId() {
        return memberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
