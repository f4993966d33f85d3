/*
 * Wraps a RelativeLayout as the ViewBinding root; getRoot returns the public rootView field, which
 * is null until something assigns it.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityBigImagePreviewBinding implements ViewBinding {


  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
