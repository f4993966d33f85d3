/*
 * Exposes a LinearLayout root, held in a public mutable field, through getRoot as ViewBinding
 * requires.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityReceptaclesUpgradeBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
