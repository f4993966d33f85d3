/*
 * Binds the room_tag_managment_out_room_item layout, a RelativeLayout root holding an imvAdd
 * ImageView and two TextViews, tvDevNum and tvRoom. Both inflate methods and direct calls to bind
 * lead to the same ordered lookup of the three children. The result is either a complete holder or
 * a NullPointerException naming the first child not found.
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

public final class RoomTagManagmentOutRoomItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imvAdd;

  @NonNull
  public final TextView tvDevNum;

  @NonNull
  public final TextView tvRoom;

  private RoomTagManagmentOutRoomItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imvAdd, @NonNull TextView tvDevNum, @NonNull TextView tvRoom) {
    this.rootView = rootView;
    this.imvAdd = imvAdd;
    this.tvDevNum = tvDevNum;
    this.tvRoom = tvRoom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomTagManagmentOutRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomTagManagmentOutRoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root but is not attached to yet, so the call returns
    // the root that bind needs.
    View root = inflater.inflate(R.layout.room_tag_managment_out_room_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomTagManagmentOutRoomItemBinding bind(@NonNull View rootView) {
    int id;
    // The order is imvAdd, tvDevNum, tvRoom. If tvDevNum and tvRoom are both missing, only
    // tvDevNum is named.
    missingId: {
      id = R.id.imvAdd;
      ImageView imvAdd = ViewBindings.findChildViewById(rootView, id);
      if (imvAdd == null) {
        break missingId;
      }

      id = R.id.tvDevNum;
      TextView tvDevNum = ViewBindings.findChildViewById(rootView, id);
      if (tvDevNum == null) {
        break missingId;
      }

      id = R.id.tvRoom;
      TextView tvRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvRoom == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new RoomTagManagmentOutRoomItemBinding((RelativeLayout) rootView, imvAdd, tvDevNum,
          tvRoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
