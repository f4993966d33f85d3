/*
 * Wraps a public, non-final LinearLayoutCompat root field, and getRoot returns that field's
 * current value.
 */
package com.valvodex.my.databinding;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ItemChoicePictureBinding implements ViewBinding {

    public LinearLayoutCompat rootView;

    @Override
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
