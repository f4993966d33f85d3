/*
 * Wraps a RelativeLayout as a ViewBinding root; getRoot returns the public rootView field, which
 * is null until assigned.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityConnectWifiBinding implements ViewBinding {


  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
