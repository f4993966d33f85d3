/*
 * getRoot returns the public, mutable rootView field as it is, so it yields null until a
 * LinearLayout is assigned there.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CalendarLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

}
