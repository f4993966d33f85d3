/*
 * Declares the calls a QQ Music plugin must provide. Three of them report through a success
 * callback carrying a typed ThingPluginResult and a fail callback. onWechatAuthAgentEvent instead
 * takes a QQMusicAuthResult directly and has no callbacks.
 */
package com.calverex.smart.plugin.tuniqqmusicmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniqqmusicmanager.bean.QQMusicAuthParams;
import com.calverex.smart.plugin.tuniqqmusicmanager.bean.QQMusicAuthResult;
import com.calverex.smart.plugin.tuniqqmusicmanager.bean.QQMusicAuthResultParseParam;
import com.calverex.smart.plugin.tuniqqmusicmanager.bean.QQMusicQQMiniProgramAuthParams;

public interface ITUNIQQMusicManagerSpec {
    void onWechatAuthAgentEvent(QQMusicAuthResult value);

    void getQQMusicQQMiniProgramAuthParams(ITUNIChannelCallback<ThingPluginResult<QQMusicQQMiniProgramAuthParams>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void qqMusicAuth(@NonNull QQMusicAuthParams param, ITUNIChannelCallback<ThingPluginResult<QQMusicAuthResult>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void parseQQMusicAuthResult(@NonNull QQMusicAuthResultParseParam param, ITUNIChannelCallback<ThingPluginResult<QQMusicAuthResult>> success, ITUNIChannelCallback<ThingPluginResult> fail);

}
