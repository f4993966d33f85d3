/*
 * Binds space_page_view_switcher, a FrameLayout root containing a ConstraintLayout clIcon, an
 * ImageView ivDo, an IconFontView ivIcon and a View viewBg. The root itself is also exposed as
 * flSwitcher, so getRoot() and flSwitcher return one object. bind fills four fields by id lookups,
 * interleaved with one root cast. It stops at the first absent child and reports that child's
 * resource name.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.iconfont.IconFontView;

public final class SpacePageViewSwitcherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clIcon;

  /**
   * Holds the same object as rootView, taken by a cast in bind.
   */
  @NonNull
  public final FrameLayout flSwitcher;

  @NonNull
  public final ImageView ivDo;

  @NonNull
  public final IconFontView ivIcon;

  @NonNull
  public final View viewBg;

  private SpacePageViewSwitcherBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clIcon, @NonNull FrameLayout flSwitcher, @NonNull ImageView ivDo,
      @NonNull IconFontView ivIcon, @NonNull View viewBg) {
    this.rootView = rootView;
    this.clIcon = clIcon;
    this.flSwitcher = flSwitcher;
    this.ivDo = ivDo;
    this.ivIcon = ivIcon;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacePageViewSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpacePageViewSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. When attachToParent is true it is then added to parent, which
    // must be non-null.
    View root = inflater.inflate(R.layout.space_page_view_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpacePageViewSwitcherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cl_icon;
      ConstraintLayout clIcon = ViewBindings.findChildViewById(rootView, id);
      if (clIcon == null) {
        break missingId;
      }

      // flSwitcher comes from a cast of the root rather than from findChildViewById, which
      // searches the root's descendants but not the root itself. id is left unchanged here,
      // because this step cannot take the missing-view path.
      FrameLayout flSwitcher = (FrameLayout) rootView;

      id = R.id.iv_do;
      ImageView ivDo = ViewBindings.findChildViewById(rootView, id);
      if (ivDo == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      IconFontView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // viewBg is checked last. If it alone is missing, the message names view_bg after the three
      // earlier lookups succeeded.
      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      return new SpacePageViewSwitcherBinding((FrameLayout) rootView, clIcon, flSwitcher, ivDo,
          ivIcon, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
