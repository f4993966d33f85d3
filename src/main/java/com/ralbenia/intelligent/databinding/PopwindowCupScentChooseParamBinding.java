/*
 * getRoot returns the current value of the public rootLayout field, a RelativeLayout; no
 * constructor or bind here sets it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PopwindowCupScentChooseParamBinding implements ViewBinding {
    public RelativeLayout rootLayout;

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
