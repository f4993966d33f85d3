/*
 * Declares four login calls a mini-app can make. Each call answers through a pair of callbacks,
 * one for success and one for failure, and the success side is typed by the payload it carries
 * back.
 */
package com.calverex.smart.plugin.tuniloginmanager;

import androidx.annotation.NonNull;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniloginmanager.bean.CanShowMobileBindViewResult;
import com.calverex.smart.plugin.tuniloginmanager.bean.TicketModel;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNILoginManagerSpec {
    void canShowMobileBindView(ITUNIChannelCallback<ThingPluginResult<CanShowMobileBindViewResult>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onFail);

    void logout(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onFail);

    /**
     * The ticket must not be null. Success hands a TicketModel back, and failure goes to onError.
     */
    void onTicketSuccess(@NonNull TicketModel data, ITUNIChannelCallback<ThingPluginResult<TicketModel>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void showMobileBindView(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onFail);
}
