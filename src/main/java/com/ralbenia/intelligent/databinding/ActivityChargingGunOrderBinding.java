/*
 * Wraps a ConstraintLayout root for ViewBinding: the public rootView field is the only state, and
 * getRoot hands it back unchanged.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityChargingGunOrderBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
