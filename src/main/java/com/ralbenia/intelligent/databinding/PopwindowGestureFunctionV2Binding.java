/*
 * Exposes a ConstraintLayout as a view binding's root; getRoot returns the current value of the
 * public rootLayout field.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PopwindowGestureFunctionV2Binding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
