/*
 * getRoot returns the public rootView field unchanged, which is null until some caller stores a
 * ConstraintLayout in it.
 */
package com.valvodex.carrecordsdk.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentSubPicBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

}
