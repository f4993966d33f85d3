/*
 * Binds the room_scene_item_drag_touch_in_room layout, whose root is a RelativeLayout, to five
 * typed child views: three ImageViews, a nested RelativeLayout and a TextView. The inflate methods
 * and bind form one chain: inflation produces a root, and bind finds every child by ID and builds
 * the holder in one step. Either all five children are found and a holder is returned, or a
 * NullPointerException names the first missing one.
 */
package com.calverex.smart.family.main.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.family.main.view.R;

public final class RoomSceneItemDragTouchInRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final ImageView ivTouch;

  /**
   * A RelativeLayout inside the item, held separately from the root that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlTouch;

  @NonNull
  public final TextView tvScene;

  private RoomSceneItemDragTouchInRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView ivRemove, @NonNull ImageView ivTouch,
      @NonNull RelativeLayout rlTouch, @NonNull TextView tvScene) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivRemove = ivRemove;
    this.ivTouch = ivTouch;
    this.rlTouch = rlTouch;
    this.tvScene = tvScene;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSceneItemDragTouchInRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the item's root are not turned into layout params, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSceneItemDragTouchInRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_scene_item_drag_touch_in_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSceneItemDragTouchInRoomBinding bind(@NonNull View rootView) {
    int id;
    // Checks run icon, iv_remove, iv_touch, rl_touch, tv_scene. If both iv_touch and tv_scene are
    // absent, the message names iv_touch, because the block is left at the first failure.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.iv_touch;
      ImageView ivTouch = ViewBindings.findChildViewById(rootView, id);
      if (ivTouch == null) {
        break missingId;
      }

      id = R.id.rl_touch;
      RelativeLayout rlTouch = ViewBindings.findChildViewById(rootView, id);
      if (rlTouch == null) {
        break missingId;
      }

      id = R.id.tv_scene;
      TextView tvScene = ViewBindings.findChildViewById(rootView, id);
      if (tvScene == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new RoomSceneItemDragTouchInRoomBinding((RelativeLayout) rootView, icon, ivRemove,
          ivTouch, rlTouch, tvScene);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
