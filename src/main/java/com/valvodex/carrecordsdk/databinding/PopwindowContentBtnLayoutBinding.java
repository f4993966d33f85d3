/*
 * getRoot returns the LinearLayout in the public rootView field, which is null until some caller
 * assigns it.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopwindowContentBtnLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

}
