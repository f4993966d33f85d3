/*
 * Holds a LinearLayout root for ViewBinding; getRoot returns the public field, which is null until
 * assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentAddDevicesListSecondBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
