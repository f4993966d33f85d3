/*
 * getRoot returns the RelativeLayout held in the public rootView field, which defaults to null
 * until something assigns it.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopwindowCalendarBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

}
