/*
 * Keeps a public, non-final RoundRelativeLayout root field, and getRoot returns that field's
 * current value.
 */
package com.valvodex.my.databinding;

import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundRelativeLayout;

public final class ItemDeviceShareBinding implements ViewBinding {

    public RoundRelativeLayout rootView;

    @Override
    public RoundRelativeLayout getRoot() {
        return this.rootView;
    }
}
