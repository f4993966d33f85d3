/*
 * Binds space_page_enum_list_single_view, a ConstraintLayout root with an IconFontView ivIcon and
 * a plain View viewCircle. bind resolves both children by id, in that order, and builds the
 * binding only when both are present. A missing child produces a NullPointerException naming its
 * resource.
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

public final class SpacePageEnumListSingleViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IconFontView ivIcon;

  /**
   * Typed as a plain View, so callers reach only View methods on it unless they cast.
   */
  @NonNull
  public final View viewCircle;

  private SpacePageEnumListSingleViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconFontView ivIcon, @NonNull View viewCircle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.viewCircle = viewCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacePageEnumListSingleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpacePageEnumListSingleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params to the inflated root. Attachment is done separately below and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.space_page_enum_list_single_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpacePageEnumListSingleViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that the shared throw after the block can report whichever
      // lookup failed. For example, it reports view_circle when only the icon is present.
      id = R.id.iv_icon;
      IconFontView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.view_circle;
      View viewCircle = ViewBindings.findChildViewById(rootView, id);
      if (viewCircle == null) {
        break missingId;
      }

      // rootView is cast last, when both children are already known to exist. A
      // non-ConstraintLayout root throws ClassCastException here.
      return new SpacePageEnumListSingleViewBinding((ConstraintLayout) rootView, ivIcon,
          viewCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
