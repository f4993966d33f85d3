package com.calverex.smart.panel.base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.calverex.smart.panel.react_native.R;
import com.calverex.smart.panel.react_native.ui.ThingPanelContainerFragment;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * The screen of a device's React Native panel: the container fragment loads the panel the intent's
 * extras name (device, group, product, ui info, "extraInfo") and shows it, or its loading or error
 * state. Back presses, results and permission answers go to the panel.
 */
public class ThingRCTSmartPanelActivity extends BaseActivity implements PermissionAwareActivity {

    protected ThingPanelContainerFragment mContainerFragment;

    /** Whether the screen keeps the theme its manifest entry gives, instead of the panel's window colour. */
    public boolean isUseCustomTheme() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDefaultScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!isUseCustomTheme()) {
            getWindow().setBackgroundDrawableResource(R.color.thing_panel_theme_color_b1);
        }
        initSystemBarColor();
        setContentView(R.layout.thing_activity_rn_panel);
        mContainerFragment = ThingPanelContainerFragment.newInstance(getExtra(), activity -> activity.finish());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.thing_activity_rn_container, mContainerFragment)
                .commitNow();
    }

    /** The launch data of the panel: a copy of the intent's extras. */
    public Bundle getExtra() {
        Bundle extras = getIntent().getExtras();
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    /** Opens and closes without the default page animation. */
    protected void closeDefaultAni() {
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (mContainerFragment == null) {
            super.onBackPressed();
        } else {
            mContainerFragment.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mContainerFragment != null) {
            mContainerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (mContainerFragment != null) {
            mContainerFragment.requestPermissions(permissions, requestCode, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mContainerFragment != null) {
            mContainerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
