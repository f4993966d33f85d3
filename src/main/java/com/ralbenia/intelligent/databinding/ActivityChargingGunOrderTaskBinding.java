/*
 * Provides a ViewBinding whose single piece of state is a public ConstraintLayout rootView field,
 * which getRoot returns as is, with no checks.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityChargingGunOrderTaskBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
