/*
 * Presents a flyco RoundLinearLayout root via ViewBinding; getRoot returns the public rootView
 * field as currently assigned.
 */
package com.ralbenia.intelligent.databinding;

import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundLinearLayout;

public final class AiPartThreeItemBinding implements ViewBinding {
    public RoundLinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public RoundLinearLayout getRoot() {
        return rootView;
    }
}
