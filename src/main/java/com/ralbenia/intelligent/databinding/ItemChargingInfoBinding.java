/*
 * Keeps a RoundLinearLayout in a public mutable field and returns that same reference from getRoot
 * as the root.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundLinearLayout;

public final class ItemChargingInfoBinding implements ViewBinding {
  @NonNull
  public RoundLinearLayout rootView;

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }
}
