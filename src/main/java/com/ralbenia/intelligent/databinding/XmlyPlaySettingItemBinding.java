/*
 * View binding with a ConstraintLayout root; getRoot returns the public rootView field, which is
 * null until it is assigned.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class XmlyPlaySettingItemBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
