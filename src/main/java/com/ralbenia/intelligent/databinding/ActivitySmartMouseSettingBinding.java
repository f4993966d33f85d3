/*
 * Keeps a single public RelativeLayout root that callers assign directly; there are no child
 * fields or bind logic, and getRoot simply returns that field.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * @描述 智能鼠标设置Binding
 */
public final class ActivitySmartMouseSettingBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
