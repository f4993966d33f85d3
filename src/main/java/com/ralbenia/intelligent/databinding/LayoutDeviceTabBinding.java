/*
 * getRoot hands back the public LinearLayout rootView field, which nothing here assigns, so it is
 * null until set.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutDeviceTabBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
