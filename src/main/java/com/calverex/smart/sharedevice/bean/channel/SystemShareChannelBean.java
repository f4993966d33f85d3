package com.calverex.smart.sharedevice.bean.channel;

import com.calverex.smart.sharedevice.api.bean.BaseShareChannel;

/** Sharing a one-use link through another app, picked in the system's share sheet. */
public class SystemShareChannelBean extends BaseShareChannel {
    public static final int CHANNEL = 1;

    public SystemShareChannelBean() {
        setShareChannel(CHANNEL);
    }
}
