/*
 * Holds a layout root as a ViewBinding; getRoot returns the public rootView field, which is null
 * until some caller assigns it.
 */
package com.valvodex.mimi.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityVoiceSpecialSettingBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

}
