/*
 * Holds a public, writable RelativeLayout root field, and getRoot returns whatever value it has.
 */
package com.valvodex.my.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemAddDeviceShareBinding implements ViewBinding {

    public RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
