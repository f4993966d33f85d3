/*
 * Binds the room_tag_manager_room_name_item layout, a LinearLayout root with one required
 * TextView, tvDesc. The inflate methods inflate the layout and hand the root to bind, which finds
 * tvDesc by ID and builds the holder, or throws if it is absent.
 */
package com.calverex.smart.family.main.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.family.main.view.R;

public final class RoomTagManagerRoomNameItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDesc;

  private RoomTagManagerRoomNameItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomTagManagerRoomNameItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes do not produce layout params, so a container
    // that receives the root later applies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomTagManagerRoomNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_tag_manager_room_name_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomTagManagerRoomNameItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new RoomTagManagerRoomNameItemBinding((LinearLayout) rootView, tvDesc);
    }
    // Reached only when tvDesc is not found; the numeric ID is turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
