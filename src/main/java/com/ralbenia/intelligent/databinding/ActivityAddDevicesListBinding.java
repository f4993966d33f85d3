/*
 * Wraps a LinearLayout root for ViewBinding; getRoot returns the public rootView field, whatever a
 * caller has set it to.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAddDevicesListBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
