/*
 * Exposes a public, non-final LinearLayout root field, and getRoot returns whatever that field
 * currently holds.
 */
package com.valvodex.my.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemMyMessageCenterDetailType22Binding implements ViewBinding {

    public LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
