/*
 * Holds a RoundFrameLayout from the FlycoRoundView library in a public non-final field, which
 * getRoot returns as the binding root.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundFrameLayout;

public final class ItemChargingNebulaHistoryDataBinding implements ViewBinding {
  @NonNull
  public RoundFrameLayout rootView;

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }
}
