/*
 * Wraps a RelativeLayout root for ViewBinding; getRoot returns the public rootView field, null
 * until assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentEarphoneSettingBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
