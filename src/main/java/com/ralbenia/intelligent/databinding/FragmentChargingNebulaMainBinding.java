/*
 * Returns the public RelativeLayout mainRootView as the root; it is never assigned here, so it is
 * null until set.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 充电星云主页
 */
public final class FragmentChargingNebulaMainBinding implements ViewBinding {
  public RelativeLayout mainRootView;

  @Override
  public RelativeLayout getRoot() {
    return mainRootView;
  }
}
