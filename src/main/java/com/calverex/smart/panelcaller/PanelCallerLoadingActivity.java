/*
 * Shows a progress view while a panel route runs, listening on the SDK event bus from onCreate to
 * onDestroy. A preload error event either closes the page or swaps the progress for the error text
 * and a retry button that calls PanelCallerServiceImpl.callRetry; a panel-open event closes it.
 * Back sends a load-cancel event before the page closes.
 */
package com.calverex.smart.panelcaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.panelcaller.event.EventSender;
import com.calverex.smart.panelcaller.event.type.PaneOpenEventModel;
import com.calverex.smart.panelcaller.event.type.PanelPreLoadErrorEventModel;

/**
 * The page shown while a panel route runs: it closes when the panel opens, shows the route's error
 * with a retry, and cancels the route when the user leaves it.
 */
public class PanelCallerLoadingActivity extends AppCompatActivity {
    /** Whether a pre-loading page is on screen; only one is shown at a time. */
    public static boolean has_pre_loading_showed;

    static final String EXTRA_GROUP_ID = "groupId";
    static final String EXTRA_DEV_ID = "devId";

    private View progress;
    private TextView errorText;
    private View retry;

    public static void startActivity(Activity activity, Long groupId, String devId) {
        activity.startActivity(intent(activity, PanelCallerLoadingActivity.class, groupId, devId));
    }

    /**
     * Shared with the tablet subclass, which passes its own class; a null groupId leaves the group
     * extra absent instead of storing a number.
     */
    static Intent intent(Activity activity, Class<? extends Activity> screen, Long groupId, String devId) {
        Intent intent = new Intent(activity, screen);
        if (groupId != null) {
            intent.putExtra(EXTRA_GROUP_ID, groupId.longValue());
        }
        intent.putExtra(EXTRA_DEV_ID, devId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        has_pre_loading_showed = true;
        setContentView(R.layout.panel_caller_activity_loading);
        progress = findViewById(R.id.panel_caller_loading_progress);
        errorText = findViewById(R.id.panel_caller_loading_error);
        retry = findViewById(R.id.panel_caller_loading_retry);
        retry.setOnClickListener(v -> {
            // The loading view comes back before the retry starts, so an error from the retry
            // replaces it again.
            showLoading();
            PanelCallerServiceImpl.callRetry();
        });
        showLoading();
        ThingSmartSdk.getEventBus().register(this);
    }

    private void showLoading() {
        progress.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
    }

    public void onEventMainThread(PanelPreLoadErrorEventModel event) {
        if (event.isNeedClose()) {
            finish();
            return;
        }
        progress.setVisibility(View.GONE);
        // With msg "Timeout" and code "1001" the text reads "Timeout(1001)"; with no msg only the
        // code shows.
        errorText.setText(event.getMsg() == null ? event.getCode() : event.getMsg() + "(" + event.getCode() + ")");
        errorText.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(PaneOpenEventModel event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        EventSender.sendPanelLoadCancelEvent();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ThingSmartSdk.getEventBus().unregister(this);
        // Lowered on every destroy, including one after finish from an event, so the flag does not
        // stay set once this page is gone.
        has_pre_loading_showed = false;
        super.onDestroy();
    }
}
