/*
 * Exposes settingRootView as the binding root; the field starts null and getRoot returns it
 * unchanged.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 防丢设置页
 */
public final class FragmentAntiLostDeviceSettingBinding implements ViewBinding {
  public RelativeLayout settingRootView;

  @Override
  public RelativeLayout getRoot() {
    return settingRootView;
  }
}
