/*
 * Exposes its stored ClassicsHeader field as the root view that the ViewBinding interface
 * requires.
 */
package com.valvodex.my.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public final class HeaderClassicsWhiteBinding implements ViewBinding {

    @NonNull
    private ClassicsHeader rootView;

    @Override
    @NonNull
    public ClassicsHeader getRoot() {
        return rootView;
    }
}
