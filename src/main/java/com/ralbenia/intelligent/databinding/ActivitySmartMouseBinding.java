/*
 * Holds only a root ConstraintLayout reference, which callers set directly on the public field
 * since the class has no constructor or bind method; getRoot returns it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * @描述 智能鼠标页Binding
 */
public final class ActivitySmartMouseBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    } // 返回整个约束布局的根视图
}
