/*
 * Wraps the room_scene_item_room_text layout, which exposes no child views by ID, so the holder
 * carries only its RelativeLayout root. The inflate methods produce that root, and bind wraps it
 * without any lookups.
 */
package com.calverex.smart.family.main.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.family.main.view.R;

public final class RoomSceneItemRoomTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private RoomSceneItemRoomTextBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSceneItemRoomTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSceneItemRoomTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_scene_item_room_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSceneItemRoomTextBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit check is the only way bind rejects a
    // null root. The @NonNull annotation alone does not stop a null passed at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RoomSceneItemRoomTextBinding((RelativeLayout) rootView);
  }
}
