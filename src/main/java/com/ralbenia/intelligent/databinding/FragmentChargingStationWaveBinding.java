/*
 * Wraps a ConstraintLayout root for ViewBinding; getRoot returns the public rootView field, null
 * until a caller assigns it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentChargingStationWaveBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
