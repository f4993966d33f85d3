/*
 * ViewBinding for a message-centre detail list item whose getRoot returns the LinearLayout in
 * rootView.
 */
package com.valvodex.my.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemMyMessageCenterDetailPersonlaTypeBinding implements ViewBinding {

  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
