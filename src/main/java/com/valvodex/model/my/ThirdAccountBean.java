/*
 * Holds one linked account record with an int loginThirdType and String fields for the account,
 * accountId, id, nickname and two timestamps. Every accessor only stores or returns its field.
 * Unlike most beans here it is not Serializable.
 */
package com.valvodex.model.my;

/**
 * 三方账号bean
 */
public class ThirdAccountBean  {

    private String account;
    private String accountId;
    /**
     * Both timestamps are kept as strings, stored exactly as given with no parsing, so comparing
     * them orders them by text, not by value.
     */
    private String createTimestamp;
    private String id;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int loginThirdType;
    private String nickname;
    private String updateTimestamp;

    public String getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public String getId() {
        return id;
    }

    public int getLoginThirdType() {
        return loginThirdType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginThirdType(int loginThirdType) {
        this.loginThirdType = loginThirdType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUpdateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
