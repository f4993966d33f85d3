package com.valvodex.model.control;

/**
 * Answer of the mobile-link calls: the phone number bound to the account.
 */
public class BondBean {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
