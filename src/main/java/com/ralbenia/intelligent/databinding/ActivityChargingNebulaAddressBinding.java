/*
 * Holds a ConstraintLayout in the public rootView field and satisfies ViewBinding by returning
 * that field from getRoot, unchecked and unchanged.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityChargingNebulaAddressBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
