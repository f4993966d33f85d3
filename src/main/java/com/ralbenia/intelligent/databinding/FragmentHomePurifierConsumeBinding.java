/*
 * Exposes a ScrollView as the ViewBinding root, returning whatever the public root field holds.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class FragmentHomePurifierConsumeBinding implements ViewBinding {
  public ScrollView root;

  @Override
  public ScrollView getRoot() {
    return root;
  }
}
