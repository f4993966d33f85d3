/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the public rootView field, which
 * is not final and may be replaced by callers.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityChargingNebulaCustomScreenSettingBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
