/*
 * Binds view_ability_edit_icon, a ConstraintLayout root that is exposed both through getRoot() and
 * as clSwitcher, plus an IconFontView ivIcon found by id. bind casts the root, looks up the single
 * child and throws with the child's resource name when it is absent.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.iconfont.IconFontView;

public final class ViewAbilityEditIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root view itself, not to a child of it.
   */
  @NonNull
  public final ConstraintLayout clSwitcher;

  @NonNull
  public final IconFontView ivIcon;

  private ViewAbilityEditIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSwitcher, @NonNull IconFontView ivIcon) {
    this.rootView = rootView;
    this.clSwitcher = clSwitcher;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAbilityEditIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAbilityEditIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params only. addView attaches the root when requested and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_ability_edit_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAbilityEditIconBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // No id is recorded for this step, because a cast cannot take the break path. id is first
      // assigned for the ivIcon lookup, the only step that can break out of the block. The
      // exception after the block therefore always names iv_icon.
      ConstraintLayout clSwitcher = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
      IconFontView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      return new ViewAbilityEditIconBinding((ConstraintLayout) rootView, clSwitcher, ivIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
