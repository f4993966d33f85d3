/*
 * Connects mini-app ad requests to an ad-mob service that is looked up on each call, turning its
 * callbacks into plugin results. Preloading, consent and showing are posted to the main thread
 * through one Handler, while the check-in reminder calls the service on the calling thread.
 * showRewardedAd installs a rewarded-ad listener and a play-flow listener on the service, then
 * starts the ad. Whichever of show failure or flow completion fires first answers the call and
 * clears both listeners through cleanup. preloadAd never reports failure: a missing position list
 * or a missing service yields showBanner false.
 */
package com.calverex.smart.plugin.tunidladmobmanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.advertisement.admob.api.AbsAdMobMiniAppService;
import com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener;
import com.calverex.smart.advertisement.admob.api.ICheckInReminderCallback;
import com.calverex.smart.advertisement.admob.api.IRewardedPlayFlowListener;
import com.calverex.smart.advertisement.admob.api.bean.RewardedPlayStatus;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunidladmobmanager.bean.CheckInReminderParamsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.CheckInReminderResultBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.ConstantsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.PreloadAdParamsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.PreloadAdResultBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.ShowAdParamsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.ShowAdResultBean;
import com.calverex.smart.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TUNIDLAdmobManager extends ThingBaseUniPlugin implements ITUNIDLAdmobManagerSpec {
    private static final String TAG = "TUNIDLAdmobManager";
    private final Handler mainHandler;

    public TUNIDLAdmobManager(TUNIContext context) {
        super(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Detaches both listeners from the service once a rewarded-ad call has been answered, so
     * events that arrive later no longer reach this call's callbacks.
     */
    final void cleanup(AbsAdMobMiniAppService service) {
        service.setRewardedAdListener(null);
        service.setPlayFlowListener(null);
    }

    /**
     * Any exception from the lookup is logged and turned into null, so callers only need a null
     * check.
     */
    private AbsAdMobMiniAppService findMiniAppService() {
        try {
            return (AbsAdMobMiniAppService) MicroContext.findServiceByInterface(AbsAdMobMiniAppService.class.getName());
        } catch (Exception e) {
            Log.e(TAG, "Failed to find AbsAdMobMiniAppService", e);
            return null;
        }
    }

    @Override // com.calverex.smart.plugin.tunidladmobmanager.ITUNIDLAdmobManagerSpec
    public ConstantsBean getConstants() {
        return null;
    }

    @Override // com.calverex.smart.plugin.tunidladmobmanager.ITUNIDLAdmobManagerSpec
    @WorkerThread
    public void preloadAd(@NonNull PreloadAdParamsBean preloadAdParams, ITUNIChannelCallback<ThingPluginResult<PreloadAdResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        List<String> posCodes = preloadAdParams.posCodes;
        Log.i(TAG, "posCodes: " + posCodes);
        // Having nothing to preload is not an error: the call succeeds with showBanner false, and
        // the service is never looked up.
        if (posCodes == null || posCodes.isEmpty()) {
            PreloadAdResultBean result = new PreloadAdResultBean();
            result.showBanner = false;
            TUNIResultUtil.success(success, result);
            return;
        }
        AbsAdMobMiniAppService adService = findMiniAppService();
        // A missing service is also answered as success with showBanner false, unlike the other
        // methods, which fail in this case.
        if (adService == null) {
            PreloadAdResultBean result = new PreloadAdResultBean();
            result.showBanner = false;
            TUNIResultUtil.success(success, result);
            return;
        }
        // The result comes only from the service's completion callback, which supplies showBanner
        // as given; this method never calls fail.
        this.mainHandler.post(() -> {
            adService.preloadAds(posCodes, showBanner -> {
                Log.i(TAG, "preloadAd onComplete showBanner=" + showBanner);
                PreloadAdResultBean result = new PreloadAdResultBean();
                result.showBanner = showBanner;
                TUNIResultUtil.success(success, result);
            });
        });
    }

    @Override // com.calverex.smart.plugin.tunidladmobmanager.ITUNIDLAdmobManagerSpec
    @WorkerThread
    public void requestCheckInReminder(@NonNull CheckInReminderParamsBean checkInReminderParams, ITUNIChannelCallback<ThingPluginResult<CheckInReminderResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        Log.d(TAG, "requestCheckInReminder: " + checkInReminderParams);
        AbsAdMobMiniAppService adService = findMiniAppService();
        if (adService == null) {
            Log.e(TAG, "requestCheckInReminder: AbsAdMobMiniAppService unavailable");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "ad service unavailable");
            return;
        }
        // The activity is checked before the service is called; a null, finishing or destroyed
        // activity fails with an internal error.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e(TAG, "requestCheckInReminder: no Activity available");
            TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "no activity available");
            return;
        }
        // startDate and endDays are unboxed directly, so both must be set; a null value throws
        // NullPointerException here. startDate goes to the service as the first check-in time in
        // milliseconds, and endDays goes as the interval in days.
        long firstCheckInMillis = checkInReminderParams.startDate.longValue();
        int intervalDays = checkInReminderParams.endDays.intValue();
        String calendarTitle = checkInReminderParams.title;
        String calendarDescription = checkInReminderParams.notes;
        Integer num = checkInReminderParams.alarmMinutes;
        // When no alarmMinutes is given, the reminder uses 15 minutes.
        int alarmMinutes = num != null ? num.intValue() : 15;
        // Unlike the other service calls, this one is made directly on the calling thread rather
        // than posted to the main handler.
        adService.requestCheckInReminder(activity, firstCheckInMillis, intervalDays, calendarTitle, calendarDescription, alarmMinutes, new ICheckInReminderCallback() {
            @Override // com.calverex.smart.advertisement.admob.api.ICheckInReminderCallback
            public void onResult(boolean granted, boolean hasCreated) {
                Log.i(TUNIDLAdmobManager.TAG, "requestCheckInReminder result: granted=" + granted + ", hasCreated=" + hasCreated);
                CheckInReminderResultBean result = new CheckInReminderResultBean();
                result.granted = granted;
                result.hasCreated = hasCreated;
                // Success is reported whether or not permission was granted. The toast then
                // depends on granted alone: it shows the created message when granted is true and
                // the permission-denied message when it is false, even if hasCreated is false.
                TUNIResultUtil.success(success, result);
                int msgRes = granted ? R.string.thing_admob_checkin_reminder_created : R.string.thing_admob_checkin_calendar_permission_denied;
                ToastUtil.showToast(TUNIDLAdmobManager.this.context.getContext(), msgRes);
            }

            @Override // com.calverex.smart.advertisement.admob.api.ICheckInReminderCallback
            public void onError(@NonNull String errorCode, @NonNull String errorMsg) {
                Log.e(TUNIDLAdmobManager.TAG, "requestCheckInReminder error: " + errorCode + " - " + errorMsg);
                // The service's message becomes the error message, and its code and message are
                // also passed on.
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorMsg, errorCode, errorMsg);
            }
        });
    }

    @Override // com.calverex.smart.plugin.tunidladmobmanager.ITUNIDLAdmobManagerSpec
    @WorkerThread
    public void requestConsentInfoUpdateAndLoadPresentIfRequired(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAdMobMiniAppService adService = findMiniAppService();
        if (adService == null) {
            Log.e(TAG, "requestConsentInfoUpdateAndLoadPresentIfRequired: AbsAdMobMiniAppService unavailable");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "ad service unavailable");
            return;
        }
        // The consent flow is started on the main thread. Its first lambda answers success with no
        // data, and its second answers fail with an internal error.
        this.mainHandler.post(() -> {
            adService.requestUmpConsent(() -> {
                Log.i(TAG, "requestConsentInfoUpdateAndLoadPresentIfRequired: UMP flow completed");
                TUNIResultUtil.success(success);
            }, () -> {
                Log.e(TAG, "requestConsentInfoUpdateAndLoadPresentIfRequired: UMP flow failed");
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "ump consent failed");
            });
        });
    }

    @Override // com.calverex.smart.plugin.tunidladmobmanager.ITUNIDLAdmobManagerSpec
    @WorkerThread
    public void showRewardedAd(@NonNull ShowAdParamsBean showAdParams, ITUNIChannelCallback<ThingPluginResult<ShowAdResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        String bizCode = showAdParams.bizCode;
        String source = showAdParams.source;
        // A null or empty posCode falls back to "pos_rewardedAd", and a missing countdownSeconds
        // is passed as -1.
        String posCode = (showAdParams.posCode == null || showAdParams.posCode.isEmpty()) ? "pos_rewardedAd" : showAdParams.posCode;
        Integer num = showAdParams.countdownSeconds;
        int countdownSeconds = num != null ? num.intValue() : -1;
        AbsAdMobMiniAppService adService = findMiniAppService();
        if (adService == null) {
            Log.e(TAG, "showRewardedAd: AbsAdMobMiniAppService unavailable");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "ad service unavailable");
            return;
        }
        // Ensures only the first of the failure/completion listeners answers the call
        final AtomicBoolean responded = new AtomicBoolean(false);
        // Both listeners are installed in the same main-thread task before showRewardedAd, so any
        // event the show raises finds them in place.
        this.mainHandler.post(() -> {
            // Only the failure-to-show callback acts; the other rewarded-ad events are ignored.
            adService.setRewardedAdListener(new IAdMobRewardedListener() {
                @Override // com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener
                public void onAdLoaded() {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener
                public void onAdFailedToLoad(int errorCode, @NonNull String errorMessage) {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener
                public void onAdImpression() {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener
                public void onAdClicked() {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener
                public void onAdShowedFullScreenContent() {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener
                public void onAdFailedToShowFullScreenContent(int errorCode, @NonNull String errorMessage) {
                    // The shared flag lets this branch answer only if flow completion has not
                    // already done so. If the show fails and completion fires afterwards, only
                    // fail is called.
                    if (responded.compareAndSet(false, true)) {
                        Log.e(TUNIDLAdmobManager.TAG, "showRewardedAd failed to show: code=" + errorCode + ", msg=" + errorMessage);
                        TUNIDLAdmobManager.this.cleanup(adService);
                        // The integer error code is passed on as a string alongside the message.
                        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorMessage, String.valueOf(errorCode), errorMessage);
                    }
                }

                @Override // com.calverex.smart.advertisement.admob.api.IAdMobRewardedListener
                public void onAdDismissedFullScreenContent() {
                }
            });
            // Only flow completion acts; loading, per-play and status events are ignored.
            adService.setPlayFlowListener(new IRewardedPlayFlowListener() {
                @Override // com.calverex.smart.advertisement.admob.api.IRewardedPlayFlowListener
                public void onLoadingStateChanged(boolean isLoading) {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IRewardedPlayFlowListener
                public void onAdLoadFailedInFlow(@NonNull String errorMsg) {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IRewardedPlayFlowListener
                public void onSinglePlayCompleted(int completedCount, int totalPlays) {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IRewardedPlayFlowListener
                public void onPlayFlowCompleted(int totalPlays) {
                    // Answers only if the failure branch has not already taken the flag, then
                    // clears the listeners before replying.
                    if (responded.compareAndSet(false, true)) {
                        Log.i(TUNIDLAdmobManager.TAG, "showRewardedAd flow completed, totalPlays=" + totalPlays);
                        TUNIDLAdmobManager.this.cleanup(adService);
                        ShowAdResultBean result = new ShowAdResultBean();
                        // Any completed play counts as rewarded: totalPlays 2 gives true and 0
                        // gives false, and both are reported as success.
                        result.rewarded = totalPlays > 0;
                        TUNIResultUtil.success(success, result);
                    }
                }

                @Override // com.calverex.smart.advertisement.admob.api.IRewardedPlayFlowListener
                public void onPlayStatusFetched(@NonNull RewardedPlayStatus status) {
                }

                @Override // com.calverex.smart.advertisement.admob.api.IRewardedPlayFlowListener
                public void onPlayStatusFetchFailed(@NonNull String errorCode, @NonNull String errorMsg) {
                }
            });
            // Starts the ad only after both listeners are set; bizCode and source are passed
            // through unchecked.
            adService.showRewardedAd(bizCode, source, posCode, countdownSeconds);
        });
    }
}
