/*
 * Holds a RelativeLayout root in an unassigned public field; getRoot returns null until a caller
 * sets locationRootView.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 防丢器定位页面
 */
public final class FragmentAntiLostDeviceLocationBinding implements ViewBinding {
  public RelativeLayout locationRootView;

  @Override
  public RelativeLayout getRoot() {
    return locationRootView;
  }
}
