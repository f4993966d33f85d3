/*
 * View binding whose root is a RoundRelativeLayout; getRoot returns the public rootView field,
 * which is null until something assigns it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundRelativeLayout;

public final class ViewSleeperHelperBinding implements ViewBinding {
    public RoundRelativeLayout rootView;

    @Override
    public RoundRelativeLayout getRoot() {
        return rootView;
    }
}
