// Stand-in for the device SDK's User: the signed-in cloud user.
package com.calverex.smart.android.user.bean;

public class User {
    private String username;
    private String timezoneId;
    private String phoneCode;
    private Domain domain;

    public String getUsername() {
        return username;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public Domain getDomain() {
        return domain;
    }

    private String uid;
    private String sid;

    /** The session id of the signed-in user. */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String userAlias;
    private String nickName;

    public String getUserAlias() {
        return userAlias;
    }

    public String getNickName() {
        return nickName;
    }

    /** The account's temperature unit: 1 Celsius, 2 Fahrenheit. */
    private int tempUnit = 1;

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    /** How the account was registered (0 and 1: with a password of its own), null when unknown. */
    private Integer regFrom;
    /** Further account details the cloud gives, such as passwordSet. */
    private java.util.Map<String, Object> extras = new java.util.HashMap<>();

    public Integer getRegFrom() {
        return regFrom;
    }

    public java.util.Map<String, Object> getExtras() {
        return extras;
    }

    /** The address of the account's avatar picture, null when it has none. */
    private String headPic;

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
