/*
 * Builds the firmware-upgrade screen: onCreate inflates the layout, puts the toolbar first in the
 * root layout and wires the operation button to onOperationButtonClick, then calls initData and
 * initPresenter. Subclasses supply the upgrade logic through the abstract methods. mOTAStatus, set
 * only by showStatus, is the screen's record of where the upgrade stands, and isUpdating reads it.
 * showNotification lets the upgrade be followed from outside and brings this same screen back on a
 * tap.
 */
package com.calverex.smart.panel.newota.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.calverex.smart.ota.ui.kit.R;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * The base screen of a firmware upgrade: a status line, the upgrade's progress and the operation
 * button that starts it. The screen's presenter reports through showStatus and showProgress.
 */
public abstract class BaseOtaUpdateActivity extends BaseActivity {
    /**
     * Values kept in mOTAStatus; showStatus shows the operation button for CAN_UPDATE and FAILURE
     * and the progress bar only for UPDATING, so IDLE and SUCCESS show neither.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CAN_UPDATE = 1;
    public static final int STATUS_UPDATING = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILURE = 4;

    private static final String CHANNEL_ID = "ota_update";
    /**
     * One fixed id, so each call of showNotification replaces the earlier notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 0x07a;

    protected int mOTAStatus = STATUS_IDLE;
    private TextView mStatusView;
    private ProgressBar mProgressBar;
    private Button mOperationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_ota_update);
        initToolbar();
        ((LinearLayout) findViewById(R.id.ota_update_root)).addView(mToolBar, 0);
        setDisplayHomeAsUpEnabled();
        mStatusView = findViewById(R.id.ota_update_status);
        mProgressBar = findViewById(R.id.ota_update_progress);
        mOperationButton = findViewById(R.id.ota_update_operation);
        mOperationButton.setOnClickListener(v -> onOperationButtonClick());
        initData();
        initPresenter();
    }

    /** Reads the screen's arguments; runs before initPresenter. */
    public void initData() {
    }

    public abstract void initPresenter();

    public abstract void startOTA();

    public abstract boolean isForceUpdate();

    public abstract boolean isControl();

    public abstract void showDialog(String title, String message);

    public abstract void onOperationButtonClick();

    public abstract void showBackDialog();

    public boolean isUpdating() {
        return mOTAStatus == STATUS_UPDATING;
    }

    /** Shows one of the STATUS_ values with its text; the operation button shows only while an update can start. */
    public void showStatus(int status, CharSequence text) {
        mOTAStatus = status;
        mStatusView.setText(text);
        // The button stays after a failure, so onOperationButtonClick can be reached again; while
        // the status is not UPDATING the bar is hidden, so showProgress values only show after
        // showStatus(STATUS_UPDATING).
        mOperationButton.setVisibility(status == STATUS_CAN_UPDATE || status == STATUS_FAILURE ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(status == STATUS_UPDATING ? View.VISIBLE : View.GONE);
    }

    public void showProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /** Tells, from outside the screen, that the upgrade goes on; a tap brings the screen back. */
    public void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist from Android O on; the system keeps one channel per id, so making it on
        // each call adds no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.thing_ota_ble_push_title), NotificationManager.IMPORTANCE_LOW));
        }
        // SINGLE_TOP reuses this screen when it is already on top instead of stacking a second
        // copy; getClass() targets the concrete subclass.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; UPDATE_CURRENT
        // refreshes the intent kept under request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.thing_ota_ble_push_title))
                .setContentText(getString(R.string.thing_ota_ble_push_content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
