package com.calverex.smart.sharedevice.bean.channel;

import com.calverex.smart.sharedevice.api.bean.BaseShareChannel;

/** Sharing to another account of this app, by its phone number or a past contact; it makes no link. */
public class InnerShareChannelBean extends BaseShareChannel {
}
