// Stand-in for the device SDK's created share link: the link to send and its short code.
package com.calverex.smart.device.share.bean;

public class ShareDeviceLinkResultBean {
    public String shortLink;
    public String code;
}
