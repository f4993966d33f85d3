/*
 * Binds item_space_page_door_lock_view, whose ConstraintLayout root holds nested containers, an
 * action image, an icon-font view and two text labels. Bind looks up seven children by id in a
 * fixed order and treats the root itself as clView. Only after all of them are found does it build
 * the holder that callers use to set the lock's name, icon and action image. A change to the
 * layout's ids or view types must be matched here, because each lookup is typed to the field it
 * fills.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.iconfont.IconFontView;

public final class ItemSpacePageDoorLockViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ConstraintLayout clIcon;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivDo;

  @NonNull
  public final IconFontView ivIcon;

  @NonNull
  public final TextView tvLockName;

  @NonNull
  public final TextView tvName;

  private ItemSpacePageDoorLockViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull ConstraintLayout clIcon,
      @NonNull ConstraintLayout clView, @NonNull FrameLayout flContainer, @NonNull ImageView ivDo,
      @NonNull IconFontView ivIcon, @NonNull TextView tvLockName, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.clIcon = clIcon;
    this.clView = clView;
    this.flContainer = flContainer;
    this.ivDo = ivDo;
    this.ivIcon = ivIcon;
    this.tvLockName = tvLockName;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageDoorLockViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageDoorLockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. Adding the view to it is controlled solely by
    // attachToParent below.
    View root = inflater.inflate(R.layout.item_space_page_door_lock_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageDoorLockViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, cl_container, cl_icon, fl_container, iv_do, iv_icon,
      // tv_lock_name and then tv_name. For example, if both iv_do and tv_name are missing, the
      // error names iv_do.
      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.cl_icon;
      ConstraintLayout clIcon = ViewBindings.findChildViewById(rootView, id);
      if (clIcon == null) {
        break missingId;
      }

      // clView needs no lookup or null check because it is the root cast to ConstraintLayout. It
      // is therefore the same object that getRoot returns.
      ConstraintLayout clView = (ConstraintLayout) rootView;

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_do;
      ImageView ivDo = ViewBindings.findChildViewById(rootView, id);
      if (ivDo == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      // The result is assigned straight to IconFontView, so the iv_icon element in the layout must
      // be that custom view type or a subclass of it.
      IconFontView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_lock_name;
      TextView tvLockName = ViewBindings.findChildViewById(rootView, id);
      if (tvLockName == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemSpacePageDoorLockViewBinding((ConstraintLayout) rootView, clContainer, clIcon,
          clView, flContainer, ivDo, ivIcon, tvLockName, tvName);
    }
    // id still holds the last id that was assigned, which is the one whose lookup returned null.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
