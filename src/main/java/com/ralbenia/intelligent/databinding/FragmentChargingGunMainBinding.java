/*
 * Exposes mainRootView as the binding root; nothing here sets it, so getRoot returns null until it
 * is assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentChargingGunMainBinding implements ViewBinding {
  public LinearLayout mainRootView;

  @Override
  public LinearLayout getRoot() {
    return mainRootView;
  }
}
