/*
 * Holds a public, non-final ConstraintLayout root field, and getRoot returns whatever that field
 * currently holds.
 */
package com.valvodex.my.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemFeedbackPlatformBinding implements ViewBinding {

    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
