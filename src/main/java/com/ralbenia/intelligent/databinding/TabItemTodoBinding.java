/*
 * getRoot returns the public TextView field, which stays null until some caller assigns it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TabItemTodoBinding implements ViewBinding {
  public TextView rootView;

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
