/*
 * Exposes a ConstraintLayout root through getRoot; nothing in this class assigns the public field,
 * so getRoot returns null until a caller sets it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityHomePurifierSettingBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
