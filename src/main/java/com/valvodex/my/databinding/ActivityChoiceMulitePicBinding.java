/*
 * Serves a LinearLayoutCompat as the ViewBinding root; getRoot returns whatever the public,
 * non-final rootView field holds at call time.
 */
package com.valvodex.my.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivityChoiceMulitePicBinding implements ViewBinding {
    @NonNull
    public LinearLayoutCompat rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
