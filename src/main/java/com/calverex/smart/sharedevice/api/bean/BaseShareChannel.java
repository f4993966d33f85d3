package com.calverex.smart.sharedevice.api.bean;

/**
 * A way to share a device, as a row of the share screen: the channel number sent with the share link,
 * its icon and its title.
 */
public class BaseShareChannel {
    private int shareChannel;
    private int iconRes;
    private String title;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
