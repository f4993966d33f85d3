/*
 * Keeps a single public LinearLayout root that callers assign directly; the class has no
 * constructor or bind method, and getRoot returns the field as set.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * @描述 SmartmouseMiddleKeyFuncActivity的Binding
 */
public final class ActivitySmartmouseMiddleKeyFuncBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
