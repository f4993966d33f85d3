/*
 * Exposes its stored ConstraintLayout field as the root view that the ViewBinding interface
 * requires.
 */
package com.valvodex.my.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityLoginPhoneStep2Binding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
