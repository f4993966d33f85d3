/*
 * Binds the room_scene_item_out_room layout to its RelativeLayout root plus an icon ImageView, an
 * iv_add ImageView and a tv_scene TextView. Inflation through either inflate method always ends in
 * bind, and bind can also wrap a root inflated by other code. Lookups go in field order, and any
 * missing child ends the process with an exception instead of a partly filled holder.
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

public final class RoomSceneItemOutRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final TextView tvScene;

  private RoomSceneItemOutRoomBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView ivAdd, @NonNull TextView tvScene) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivAdd = ivAdd;
    this.tvScene = tvScene;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSceneItemOutRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSceneItemOutRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params. Attachment, when asked for, happens
    // on the next line, so the inflated root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.room_scene_item_out_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSceneItemOutRoomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.tv_scene;
      TextView tvScene = ViewBindings.findChildViewById(rootView, id);
      if (tvScene == null) {
        break missingId;
      }

      return new RoomSceneItemOutRoomBinding((RelativeLayout) rootView, icon, ivAdd, tvScene);
    }
    // Resources.getResourceName gives the ID's full name, such as one ending in id/iv_add. It
    // throws Resources.NotFoundException if the ID has no matching resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
