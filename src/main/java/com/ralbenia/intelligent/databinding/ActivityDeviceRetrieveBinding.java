/*
 * Exposes a RelativeLayout root through getRoot; nothing in the class assigns rootView, so callers
 * set it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityDeviceRetrieveBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
