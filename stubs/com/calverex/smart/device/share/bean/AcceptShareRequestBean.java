// Stand-in for the device SDK's share-accept request: the share code and the home that takes the share.
package com.calverex.smart.device.share.bean;

public class AcceptShareRequestBean {
    public String code;
    public long gId;
}
