// Stand-in for the device SDK's Domain: the cloud region of a user.
package com.calverex.smart.android.user.bean;

public class Domain {
    private String regionCode;

    public String getRegionCode() {
        return regionCode;
    }
}
