/*
 * Holds a RelativeLayout root for ViewBinding; getRoot returns the mutable rootView field, null
 * until set.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentChargingStationSettingBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
