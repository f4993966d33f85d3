/*
 * Wraps a ScrollView root for ViewBinding; getRoot returns the public rootView field, null until
 * assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class FragmentCupScentShowBinding implements ViewBinding {
  public ScrollView rootView;

  @Override
  public ScrollView getRoot() {
    return rootView;
  }
}
