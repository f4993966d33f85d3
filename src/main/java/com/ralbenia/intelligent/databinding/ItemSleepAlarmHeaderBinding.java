/*
 * Holds a single TextView as the item root; getRoot returns the public rootView field, which is
 * null until assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ItemSleepAlarmHeaderBinding implements ViewBinding {
  public TextView rootView;

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
