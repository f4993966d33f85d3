/*
 * Exposes a LinearLayout root through getRoot; nothing in this class assigns the public field, so
 * getRoot returns null until a caller sets it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMobilePowerVersionBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
