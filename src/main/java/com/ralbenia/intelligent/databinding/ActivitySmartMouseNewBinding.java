/*
 * Holds only a root RelativeLayout reference set directly through the public field, with no
 * constructor or lookup logic; getRoot returns whatever it currently holds.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * @描述 智能鼠标新页面Binding
 */
public final class ActivitySmartMouseNewBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    } // 返回整个相对布局的根视图

}
