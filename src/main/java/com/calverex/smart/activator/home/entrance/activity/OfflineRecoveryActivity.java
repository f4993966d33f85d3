/*
 * Shows a recovery screen for one offline device, identified by the id passed to launch, and waits
 * for that device to report itself online. Online notifications from the device listener are
 * debounced on the main-thread handler, and the cached device data is checked again before
 * anything is shown. Once the device is online, a non-cancelable bottom sheet asks how it was
 * brought back. Submitting opens the device panel; closing finishes the screen. Analytics go to
 * two event sinks, and some timeline events are delayed through the same handler that onDestroy
 * clears.
 */
package com.calverex.smart.activator.home.entrance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit;
import com.calverex.smart.activator.home.entrance.R;
import com.calverex.smart.activator.home.entrance.ThingConfigManagerImpl;
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorImpl;
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit;
import com.calverex.smart.activator.ui.kit.base.ConfigBaseActivity;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType;
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean;

import java.util.HashMap;
import java.util.Map;

public class OfflineRecoveryActivity extends ConfigBaseActivity {

    private static final String TAG = "OfflineRecovery";
    private static final String EXTRA_DEVICE_ID = "device_id";
    /**
     * Wait after the most recent online notification before checking state, so a burst of
     * notifications leads to a single check.
     */
    private static final long ONLINE_DEBOUNCE_MS = 350L;
    private static final String EVENT_FEEDBACK_SHEET_SHOW = "thing_WAjuO8NbVQfzVkmsjKA5N8CvpA7GPc2m";
    private static final String EVENT_FEEDBACK_SHEET_RESULT = "thing_lIBJ5g1xqRHNMwc783YmKBJCT186Rlvl";
    private static final String EVENT_OFFLINE_RESUME_ENTRY = "thing_s1aUN0jWSrnL5TAReEh1Eylc5fWXdpw0";
    private static final String EVENT_OFFLINE_RESUME_ONLINE_START = "bc78b0af622a504d8d1d7dc12bf84f0c";
    private static final String EVENT_OFFLINE_RESUME_ONLINE_SUCCESS = "3c99d3ab3debaf41d896296b490d2a85";
    /**
     * The two timeline events fire 1000 ms and 2000 ms after the device is found online, which
     * puts the start event before the success event.
     */
    private static final long OFFLINE_RESUME_START_DELAY_MS = 1000L;
    private static final long OFFLINE_RESUME_SUCCESS_DELAY_MS = 2000L;
    private static final String TRACK_TYPE_OFFLINE_RESUME = "wifi_config_offline_resume";
    private static final String RESUME_TYPE_POWER_CYCLE = "power_cycle";
    private static final String RESUME_TYPE_RECONFIGURE = "reconfigure";
    private static final String RESUME_TYPE_DISMISS = "dismiss";

    private String mDeviceId;
    private IThingDevice mThingDevice;
    /**
     * Every delayed task in this screen is posted here, so removeCallbacksAndMessages(null) in
     * onDestroy cancels all of them at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single field so removeCallbacks can cancel the exact instance posted earlier; a
     * new lambda each time could not be removed.
     */
    private final Runnable mFireOnlineFeedback = this::maybeShowRecoveryFeedbackIfOnline;

    private BottomSheetDialog mFeedbackDialog;
    private TextView[] mFeedbackOptionBtns;
    private TextView mSubmitBtn;
    /**
     * Holds -1 while nothing is selected; otherwise 0 for power cycle or 1 for reconfigure,
     * matching the order of mFeedbackOptionBtns.
     */
    private int mSelectedFeedbackIndex = -1;
    /**
     * Set once the device is confirmed online and never reset, so the feedback sheet appears at
     * most once for each activity instance.
     */
    private boolean mFeedbackFlowPresented;

    @Override
    public void onDestroy() {
        // Cancels the pending online check before the device is torn down, and also drops any
        // timeline events not yet fired, for example when the user submits within two seconds.
        mHandler.removeCallbacksAndMessages(null);
        if (mThingDevice != null) {
            mThingDevice.unRegisterDevListener();
            mThingDevice.onDestroy();
            mThingDevice = null;
        }
        dismissFeedbackDialog();
        super.onDestroy();
    }

    private void dismissFeedbackDialog() {
        if (mFeedbackDialog != null && mFeedbackDialog.isShowing()) {
            mFeedbackDialog.dismiss();
        }
        // References are cleared even when the dialog was not showing, so showRecoveryFeedback
        // builds a fresh sheet and option clicks do not keep views from a dismissed dialog.
        mFeedbackDialog = null;
        mFeedbackOptionBtns = null;
        mSubmitBtn = null;
    }

    public static void launch(Context context, String deviceId) {
        Intent intent = new Intent(context, OfflineRecoveryActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_offline_recovery;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ThingCommonToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.hideTitleBarLine();
            // The close icon finishes the screen directly, with no feedback event.
            toolbar.addLeftAction(new ToolbarBean(ToolbarActionType.Icon,
                    ToolbarIcon.CLOSE.getResId(), view -> finish()));
        }
    }

    @Override
    public void initView() {
        mDeviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        // Without a device id there is nothing to watch, and returning here keeps setupDevice from
        // running with an empty id.
        if (TextUtils.isEmpty(mDeviceId)) {
            finish();
            return;
        }
        setupDevice();
        setupReason3Link();
    }

    private void setupDevice() {
        mThingDevice = ThingActivatorDeviceCoreKit.INSTANCE.newDeviceInstance(mDeviceId);
        // If no device instance is created, no listener is registered and the feedback sheet can
        // never appear; the link text is still set up.
        if (mThingDevice == null) {
            return;
        }
        mThingDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dataPointJson) {
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // An empty devId counts as this device; only a different, non-empty id is ignored.
                if (!TextUtils.isEmpty(devId) && !TextUtils.equals(devId, mDeviceId)) {
                    return;
                }
                // Each online event restarts the 350 ms timer. For example, events at 0 ms and 200
                // ms lead to one check at about 550 ms. Offline events post nothing, but they also
                // leave a pending check in place.
                if (online && !mFeedbackFlowPresented) {
                    // Debounce repeated online notifications
                    mHandler.removeCallbacks(mFireOnlineFeedback);
                    mHandler.postDelayed(mFireOnlineFeedback, ONLINE_DEBOUNCE_MS);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
    }

    private void setupReason3Link() {
        TextView tvReason3 = findViewById(R.id.tv_reason3);
        String prefix = getString(R.string.thing_offline_recovery_reason3_prefix);
        String link = getString(R.string.thing_offline_recovery_reason3_link);
        String fullText = prefix + link;

        SpannableString spannableString = new SpannableString(fullText);
        // The clickable range covers only the link text after the prefix. With a 10-character
        // prefix and a 6-character link, the span covers [10, 16).
        int start = prefix.length();
        int end = fullText.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onViewDetailsTapped();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ThingTheme.INSTANCE.getM1());
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReason3.setText(spannableString);
        // LinkMovementMethod is needed for the TextView to send taps to the ClickableSpan; the
        // transparent highlight hides the press background.
        tvReason3.setMovementMethod(LinkMovementMethod.getInstance());
        tvReason3.setHighlightColor(Color.TRANSPARENT);
    }

    private void onViewDetailsTapped() {
        // Hands the device over to the re-activation guide and closes this screen, so a later
        // online event cannot open the sheet here.
        ThingConfigManagerImpl.getInstance().continueDeviceReActiveGuide(this, mDeviceId);
        finish();
    }

    private void maybeShowRecoveryFeedbackIfOnline() {
        if (mFeedbackFlowPresented) {
            return;
        }
        // Reads the cached device state again, because the device may have gone offline during the
        // debounce delay.
        DeviceBean deviceBean = ThingActivatorDeviceCoreKit.INSTANCE.getDataInstance().getDev(mDeviceId);
        if (deviceBean == null || !deviceBean.isOnline()) {
            return;
        }
        // Set before the tracking and show calls, so another debounced run cannot present the flow
        // a second time.
        mFeedbackFlowPresented = true;
        trackOfflineResumeOnline(deviceBean);
        showRecoveryFeedback();
    }

    private void showRecoveryFeedback() {
        if (mFeedbackDialog != null && mFeedbackDialog.isShowing()) {
            return;
        }
        mSelectedFeedbackIndex = -1;

        mFeedbackDialog = new BottomSheetDialog(this);
        // With cancel and outside-touch dismissal both turned off, the sheet closes only through
        // the close icon or submit, and each of these records a result.
        mFeedbackDialog.setCancelable(false);
        mFeedbackDialog.setCanceledOnTouchOutside(false);

        View view = getLayoutInflater().inflate(R.layout.dialog_offline_recovery_feedback, null);
        mFeedbackDialog.setContentView(view);

        View bottomSheet = mFeedbackDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Clears the default bottom-sheet container background, so only the inflated layout's
            // own drawing is visible.
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        mFeedbackOptionBtns = new TextView[]{
                view.findViewById(R.id.btn_option_power_cycle),
                view.findViewById(R.id.btn_option_reconfigure)
        };

        // Indexes 0 and 1 here must match resumeTypeForOptionIndex, which maps them to power_cycle
        // and reconfigure.
        mFeedbackOptionBtns[0].setOnClickListener(v -> selectFeedbackOption(0));
        mFeedbackOptionBtns[1].setOnClickListener(v -> selectFeedbackOption(1));

        mSubmitBtn = view.findViewById(R.id.btn_submit);
        // Submit stays disabled and dimmed until an option is picked; selectFeedbackOption enables
        // it.
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setAlpha(0.3f);
        mSubmitBtn.setOnClickListener(v -> onFeedbackSubmit());

        view.findViewById(R.id.iv_close).setOnClickListener(v -> onFeedbackClose());

        mFeedbackDialog.show();
        trackEvent(EVENT_FEEDBACK_SHEET_SHOW, null);
    }

    private void selectFeedbackOption(int index) {
        mSelectedFeedbackIndex = index;
        // Restyles every option, so selecting index 1 after index 0 marks button 0 as normal and
        // button 1 as selected.
        for (int i = 0; i < mFeedbackOptionBtns.length; i++) {
            updateOptionUI(mFeedbackOptionBtns[i], i == index);
        }
        if (mSubmitBtn != null) {
            mSubmitBtn.setEnabled(true);
            mSubmitBtn.setAlpha(1.0f);
        }
    }

    private void updateOptionUI(TextView button, boolean selected) {
        button.setBackgroundResource(selected
                ? R.drawable.shape_offline_recovery_feedback_option_selected
                : R.drawable.shape_offline_recovery_feedback_option_normal);
        button.setTextColor(selected
                ? ThingTheme.INSTANCE.getM1()
                : ThingTheme.INSTANCE.B3().getN2());
    }

    private void onFeedbackSubmit() {
        // Guards against submitting with no selection, the -1 state, even though the button is
        // disabled then.
        if (mSelectedFeedbackIndex < 0) {
            return;
        }
        // The result is tracked before the dialog is dismissed and the panel is opened, while
        // mSelectedFeedbackIndex is still valid.
        trackFeedbackResult(resumeTypeForOptionIndex(mSelectedFeedbackIndex));
        dismissFeedbackDialog();
        navigateToDevicePanel();
    }

    private void onFeedbackClose() {
        trackFeedbackResult(RESUME_TYPE_DISMISS);
        dismissFeedbackDialog();
        finish();
    }

    @Nullable
    private String resumeTypeForOptionIndex(int index) {
        switch (index) {
            case 0:
                return RESUME_TYPE_POWER_CYCLE;
            case 1:
                return RESUME_TYPE_RECONFIGURE;
            default:
                // Any index other than 0 or 1 maps to null, and trackFeedbackResult then sends
                // nothing.
                return null;
        }
    }

    private void navigateToDevicePanel() {
        ThingDeviceActivatorImpl.INSTANCE.openDevicePanel(mDeviceId);
        finish();
    }

    private void trackFeedbackResult(@Nullable String resumeType) {
        if (TextUtils.isEmpty(resumeType)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("resume_type", resumeType);
        trackEvent(EVENT_FEEDBACK_SHEET_RESULT, params);
    }


    private void trackOfflineResumeOnline(@NonNull DeviceBean deviceBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", TRACK_TYPE_OFFLINE_RESUME);
        // Null or missing device fields are sent as empty strings, so the parameter map never
        // holds null values.
        params.put("devId", TextUtils.isEmpty(deviceBean.getDevId()) ? "" : deviceBean.getDevId());
        params.put("uuid", deviceBean.getUuid() != null ? deviceBean.getUuid() : "");
        params.put("pid", deviceBean.getProductId() != null ? deviceBean.getProductId() : "");
        ThingActivatorEventPointsUploadKit.getInstance().eventEntryTypeUpload("offline");

        // Each delayed event gets its own copy of params, so the two events never share one map.
        mHandler.postDelayed(() -> trackOfflineResumeTimelineEvent(EVENT_OFFLINE_RESUME_ONLINE_START,
                new HashMap<>(params)), OFFLINE_RESUME_START_DELAY_MS);
        mHandler.postDelayed(() -> trackOfflineResumeTimelineEvent(EVENT_OFFLINE_RESUME_ONLINE_SUCCESS,
                new HashMap<>(params)), OFFLINE_RESUME_SUCCESS_DELAY_MS);
    }

    private void trackOfflineResumeTimelineEvent(String eventId, @NonNull Map<String, Object> params) {
        try {
            // Failures from the SDK statistics call are only logged, so a tracking error cannot
            // crash the screen.
            ThingOSDevice.getThingSDKStat().event(eventId, params);
        } catch (Exception e) {
            L.e(TAG, "trackOfflineResumeTimelineEvent error: " + e.getMessage());
        }
    }

    private void trackEvent(String eventId, @Nullable Map<String, Object> params) {
        try {
            // A null or empty map uses the upload overload without parameters; the same event is
            // then also sent to the SDK statistics sink, with an empty map when params is null.
            if (params == null || params.isEmpty()) {
                ThingActivatorEventPointsUploadKit.getInstance().eventUpload(eventId);
            } else {
                ThingActivatorEventPointsUploadKit.getInstance().eventUpload(eventId, params);
            }
            Map<String, Object> sdkParams = params == null ? new HashMap<>() : new HashMap<>(params);
            ThingOSDevice.getThingSDKStat().event(eventId, sdkParams);
        } catch (Exception e) {
            L.e(TAG, "trackEvent error: " + e.getMessage());
        }
    }
}
