/*
 * Exposes a RelativeLayout root through getRoot; nothing in this class assigns the public field,
 * so getRoot returns null until a caller sets it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMouseVersionNewBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
