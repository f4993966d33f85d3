/*
 * Holds a RelativeLayout root for ViewBinding; getRoot returns the public field, which is null
 * until assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogAddDeviceToast1Binding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
