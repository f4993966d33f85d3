/*
 * Wraps a FrameLayout root for ViewBinding; getRoot returns the public rootView field, which a
 * caller has to assign first.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAddDeviceScanListBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
