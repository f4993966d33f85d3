// Stand-in for the permission UI SDK's explain-and-request dialog: no dialog, it asks the system for the
// permissions still missing and reports those already granted.
package com.calverex.smart.permission.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calverex.smart.permission.ui.callback.ClickConfirmAndIgnoreListener;
import com.calverex.smart.permission.ui.callback.LimitTimeCallBack;
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener;
import com.calverex.smart.permission.ui.callback.PermissionUIListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder collects an activity, the permissions and the listeners, and showPermissionUI returns at
 * once on a null activity. When every listed permission is already granted, it gives the listener
 * a copy of the full list with true, so an empty list also reports all granted. Otherwise it asks
 * the system for only the missing ones under one fixed request code and reports nothing itself, so
 * the outcome arrives through the activity. onDestroy only calls onDismiss. The title, gravity,
 * ignore button, scene limit and confirm/ignore settings are stored and never read.
 */
public class ThingPermissionUI {
    private static final int REQUEST_CODE = 0x5A;
    private final Builder builder;

    private ThingPermissionUI(Builder builder) {
        this.builder = builder;
    }

    public void showPermissionUI() {
        Activity activity = builder.activity;
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : builder.permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (builder.listener != null) {
                builder.listener.onGranted(new ArrayList<>(builder.permissions), true);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onDestroy() {
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss();
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private PermissionUIListener listener;
        private PermissionUIDismissListener dismissListener;
        private LimitTimeCallBack limitTimeCallBack;
        private ClickConfirmAndIgnoreListener confirmAndIgnoreListener;
        private String title;
        private int titleGravity;
        private boolean showIgnoreBtn;
        private String sceneId;
        private boolean useDefaultNoLongerSetting;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addPermissions(String... permissions) {
            if (permissions != null) {
                Collections.addAll(this.permissions, permissions);
            }
            return this;
        }

        public Builder setListener(PermissionUIListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDismissListener(PermissionUIDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setShowIgnoreBtn(boolean show) {
            this.showIgnoreBtn = show;
            return this;
        }

        public Builder addLimitForScene(String sceneId, boolean useDefaultNoLongerSetting) {
            this.sceneId = sceneId;
            this.useDefaultNoLongerSetting = useDefaultNoLongerSetting;
            return this;
        }

        public Builder setLimitTimeCallBack(LimitTimeCallBack callBack) {
            this.limitTimeCallBack = callBack;
            return this;
        }

        public Builder setTitleTextInfo(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmAndIgnoreListener(ClickConfirmAndIgnoreListener listener) {
            this.confirmAndIgnoreListener = listener;
            return this;
        }

        public ThingPermissionUI create() {
            return new ThingPermissionUI(this);
        }
    }
}
