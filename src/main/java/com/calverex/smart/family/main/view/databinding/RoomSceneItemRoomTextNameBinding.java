/*
 * Binds the room_scene_item_room_text_name layout, a FrameLayout root with one required TextView,
 * tvDesc. Both inflate methods inflate that layout and pass the root to bind, which finds tvDesc
 * by ID and builds the holder, or throws when it is absent.
 */
package com.calverex.smart.family.main.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.family.main.view.R;

public final class RoomSceneItemRoomTextNameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDesc;

  private RoomSceneItemRoomTextNameBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSceneItemRoomTextNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSceneItemRoomTextNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets parent shape the root's layout params, while the call
    // still returns the root for bind.
    View root = inflater.inflate(R.layout.room_scene_item_room_text_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSceneItemRoomTextNameBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the labeled block has a single exit: a null tvDesc breaks out, and the
    // exception names tvDesc's ID.
    missingId: {
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new RoomSceneItemRoomTextNameBinding((FrameLayout) rootView, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
