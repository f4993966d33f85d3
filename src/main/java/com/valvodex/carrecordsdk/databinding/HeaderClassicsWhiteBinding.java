/*
 * getRoot returns the SmartRefresh ClassicsHeader held in the public rootView field, which is null
 * until a caller assigns it.
 */
package com.valvodex.carrecordsdk.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public final class HeaderClassicsWhiteBinding implements ViewBinding {
    public ClassicsHeader rootView;

    @Override
    @NonNull
    public ClassicsHeader getRoot() {
        return this.rootView;
    }

}
