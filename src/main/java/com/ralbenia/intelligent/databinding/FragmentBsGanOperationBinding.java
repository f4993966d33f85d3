/*
 * Wraps one public LinearLayout, operationRootView, as the binding root; it is null until assigned
 * from outside this class.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentBsGanOperationBinding implements ViewBinding {
  public LinearLayout operationRootView;

  @Override
  public LinearLayout getRoot() {
    return operationRootView;
  }
}
