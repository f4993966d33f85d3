package com.calverex.smart.sharedevice.bean.channel;

import com.calverex.smart.sharedevice.api.bean.BaseShareChannel;

/** Sharing by a short code that up to a chosen number of accounts can use; the code is copied to the clipboard. */
public class CodeShareChannelBean extends BaseShareChannel {
    public static final int CHANNEL = 5;

    public CodeShareChannelBean() {
        setShareChannel(CHANNEL);
    }
}
