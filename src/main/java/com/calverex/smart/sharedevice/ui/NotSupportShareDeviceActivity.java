/*
 * A fixed page that shows its layout and title, with an up button and no data of its own.
 */
package com.calverex.smart.sharedevice.ui;

import android.os.Bundle;

import com.calverex.smart.sharedevice.R;
import com.calverex.stencil.base.activity.BaseActivity;

/** Tells which devices cannot be shared, opened from the device picking screen. */
public class NotSupportShareDeviceActivity extends BaseActivity {
    private static final String TAG = "NotSupportShareDeviceActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedevice_activity_not_support_share);
        initToolbar();
        setTitle(getString(R.string.sharedevice_not_support_share_title));
        setDisplayHomeAsUpEnabled();
    }

    @Override
    public String getPageName() {
        // Returns the class tag as this page's name.
        return TAG;
    }
}
