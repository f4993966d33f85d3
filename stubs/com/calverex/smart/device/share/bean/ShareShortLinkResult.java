// Stand-in for the device SDK's parsed share link: what is shared (1 device, 2 group), its id and home.
package com.calverex.smart.device.share.bean;

public class ShareShortLinkResult {
    public String resId;
    public int resType;
    public long groupId;

    public int getResType() {
        return resType;
    }
}
