/*
 * Declares the two font calls a plugin answers: fetching icon font information, and checking
 * whether the system can draw a given emoji. Each call reports through a success callback or an
 * error callback.
 */
package com.calverex.smart.plugin.tunifontmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunifontmanager.bean.CheckEmojiRequest;
import com.calverex.smart.plugin.tunifontmanager.bean.IconfontInfoBean;

public interface ITUNIFontManagerSpec {
    void getIconfontInfo(ITUNIChannelCallback<ThingPluginResult<IconfontInfoBean>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);
    /**
     * checkEmojiRequest is marked non-null, and the answer comes back as a Boolean.
     */
    void checkCurrentSystemSupportEmoji(@NonNull CheckEmojiRequest checkEmojiRequest, ITUNIChannelCallback<ThingPluginResult<Boolean>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);
}
