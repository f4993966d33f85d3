/*
 * Carries a login result as a Serializable bean: an auth string, a business code, a wxKey and a
 * nested AccountInfoDTO with the account's profile fields. Both classes are plain getter and
 * setter holders with no validation, so any field may be null, or 0 and false for the primitives,
 * until it is set. Each toString prints only part of the state, so log output does not show every
 * field.
 */
package com.valvodex.model;

import java.io.Serializable;

public class LoginBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized LoginBean objects readable; if it
     * changes, Java deserialization of older streams fails with InvalidClassException.
     */
    private static final long serialVersionUID=7716867437904199386L;
    /**
     * Stays null until setAccountInfo is called; getAccountInfo never creates a default instance.
     */
    private AccountInfoDTO accountInfo;
    private String auth;
    private String businessCode;
    private String wxKey;

    public AccountInfoDTO getAccountInfo() {
        return accountInfo;
    }

    public String getAuth() {
        return auth;
    }
    public String getBusinessCode(){
        return businessCode;
    }

    public String getWxKey() {
        return wxKey;
    }

    public void setAccountInfo(AccountInfoDTO accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setWxKey(String wxKey) {
        this.wxKey = wxKey;
    }

    @Override
    public String toString() {
        // Only accountInfo and auth appear in the text, while businessCode and wxKey are left out.
        // accountInfo is printed through AccountInfoDTO.toString, or as null when unset.
        return "LoginBean{" +
                "accountInfo=" + accountInfo +
                ", auth='" + auth + '\'' +
                '}';
    }

    /**
     * Serializable but declares no serialVersionUID, so Java computes one from the class shape;
     * adding or removing a field changes it and breaks reading of older serialized copies.
     */
    public static class AccountInfoDTO implements Serializable {

        private String account;
        private String mobile;
        private String mail;
        private String nickname;
        private String avatar;
        /**
         * Stored as an int rather than a boolean; no meaning is given to its values here.
         */
        private int hasPassword;
        private String loginThirdType;
        private String nicknameWx;
        private String avatarWx;
        /**
         * Its accessor pair is isHasCSAccountLogin and setHasCSAccountLogin, so bean tools see the
         * property as hasCSAccountLogin.
         */
        private boolean hasCSAccountLogin;
        private String region ;

        public String getAccount() {
            return account;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatarWx() {
            return avatarWx;
        }

        public int getHasPassword() {
            return hasPassword;
        }

        public String getLoginThirdType() {
            return loginThirdType;
        }

        public String getMail() {
            return mail;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNicknameWx() {
            return nicknameWx;
        }

        public String getRegion() {
            return region;
        }

        public boolean isHasCSAccountLogin() {
            return hasCSAccountLogin;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatarWx(String avatarWx) {
            this.avatarWx = avatarWx;
        }

        public void setHasCSAccountLogin(boolean hasCSAccountLogin) {
            this.hasCSAccountLogin = hasCSAccountLogin;
        }

        public void setHasPassword(int hasPassword) {
            this.hasPassword = hasPassword;
        }

        public void setLoginThirdType(String loginThirdType) {
            this.loginThirdType = loginThirdType;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNicknameWx(String nicknameWx) {
            this.nicknameWx = nicknameWx;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        @Override
        public String toString() {
            // Prints account, mobile, mail, nickname, avatar, hasPassword and hasCSAccountLogin,
            // and omits loginThirdType, nicknameWx, avatarWx and region.
            return "AccountInfoDTO{" +
                    "account='" + account + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", mail='" + mail + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", hasPassword=" + hasPassword +
                    ", hasCSAccountLogin=" + hasCSAccountLogin +
                    '}';
        }
    }
}
