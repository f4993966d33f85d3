/*
 * Holds a ConstraintLayout root for ViewBinding; getRoot returns the public, mutable rootView
 * field, which is null until a caller sets it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentChargingStationStatisticsBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
