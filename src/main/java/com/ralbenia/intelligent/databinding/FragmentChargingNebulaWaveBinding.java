/*
 * getRoot returns waveRootView, a public LinearLayout field that is null until a caller assigns
 * it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentChargingNebulaWaveBinding implements ViewBinding {
  public LinearLayout waveRootView;

  @Override
  public LinearLayout getRoot() {
    return waveRootView;
  }
}
