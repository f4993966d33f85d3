/*
 * Bridges login-related channel calls to app-side login services that are looked up at runtime
 * through MicroContext, and reports results through the onSuccess/onFail callbacks via
 * TUNIResultUtil. When AbsLoginPlugService is not registered, both bind-mobile calls fail with
 * UNDEFINED_MODULE instead of proceeding. Logout clears two stored preferences, then runs the SDK
 * logout, and on success lets the login event service react and open login. A ticket result is
 * forwarded onto the SDK event bus as a TicketEventModel.
 */
package com.calverex.smart.plugin.tuniloginmanager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login.captcha.api.event.model.TicketEventModel;
import com.calverex.smart.login.plug.api.AbsLoginPlugService;
import com.calverex.smart.login.plug.api.IBindMobileDialogCallback;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniloginmanager.bean.CanShowMobileBindViewResult;
import com.calverex.smart.plugin.tuniloginmanager.bean.TicketModel;
import com.calverex.smart.sdk.ThingSdk;

public class TUNILoginManager extends ThingBaseUniPlugin implements ITUNILoginManagerSpec {
    
    public TUNILoginManager(TUNIContext context) {
        super(context);
    }

    @Override
    public void canShowMobileBindView(ITUNIChannelCallback<ThingPluginResult<CanShowMobileBindViewResult>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onFail) {
        // The service is looked up by interface name on every call; null means no implementation
        // is registered.
        AbsLoginPlugService absLoginPlugService = (AbsLoginPlugService) MicroContext.findServiceByInterface(AbsLoginPlugService.class.getName());
        if (absLoginPlugService != null) {
            boolean show = absLoginPlugService.canShowBindMobileDialog();
            CanShowMobileBindViewResult result = new CanShowMobileBindViewResult();
            result.show = show;
            // Only the service's boolean is returned, wrapped in the result bean.
            TUNIResultUtil.success(onSuccess, result);
        } else {
            TUNIResultUtil.error(onFail, TUNIPluginError.UNDEFINED_MODULE);
        }
    }

    @Override
    public void logout(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onFail) {
        // These preferences are reset before the network logout starts, so they stay cleared even
        // when the logout then fails.
        PreferencesUtil.set("user_agree_terms", false);
        PreferencesUtil.set("key_speech_websocket_url", "");
        ThingHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                AbsLoginEventService absLoginEventService = (AbsLoginEventService) MicroContext.findServiceByInterface(AbsLoginEventService.class.getName());
                if (absLoginEventService != null) {
                    // onLogout runs before goLogin, and both receive the application rather than
                    // an activity. If the event service is missing, the call still reports success
                    // without navigating.
                    absLoginEventService.onLogout(ThingSdk.getApplication());
                    absLoginEventService.goLogin(ThingSdk.getApplication(), null);
                }
                TUNIResultUtil.success(onSuccess);
            }

            @Override
            public void onError(String code, String error) {
                // The SDK's error code and message are passed through under NETWORK_REQUEST_ERROR.
                TUNIResultUtil.error(onFail, TUNIPluginError.NETWORK_REQUEST_ERROR, code, error);
            }
        });
    }

    @WorkerThread
    @Override
    public void onTicketSuccess(@NonNull TicketModel data, ITUNIChannelCallback<ThingPluginResult<TicketModel>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        // Only posts the ticket's map to the SDK event bus for TicketEventModel subscribers; the
        // annotation marks it for calls off the main thread.
        ThingSmartSdk.getEventBus().post(new TicketEventModel(data.map));
    }

    @Override
    public void showMobileBindView(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onFail) {
        L.d("TUNILoginManager", "showMobileBindView called");
        
        AbsLoginPlugService absLoginPlugService = (AbsLoginPlugService) MicroContext.findServiceByInterface(AbsLoginPlugService.class.getName());
        // Fails before anything is posted to the UI thread.
        if (absLoginPlugService == null) {
            L.e("TUNILoginManager", "AbsLoginPlugService not found");
            TUNIResultUtil.error(onFail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        
        // The dialog is shown on the UI thread. getActivity is called once to post the task and
        // again when the task runs, so the dialog uses the activity current at that moment.
        getActivity().runOnUiThread(() -> {
            Activity activity = getActivity();
            absLoginPlugService.showBindMobileDialog(activity, new IBindMobileDialogCallback() {
                @Override
                public void onFailure() {
                    // The dialog's outcome maps to the channel: failure becomes INTERNAL_ERROR,
                    // success an empty success result.
                    L.d("TUNILoginManager", "showMobileBindView onFailure");
                    TUNIResultUtil.error(onFail, TUNIPluginError.INTERNAL_ERROR);
                }

                @Override
                public void onSuccess() {
                    L.d("TUNILoginManager", "showMobileBindView onSuccess");
                    TUNIResultUtil.success(onSuccess);
                }
            });
        });
    }
}
