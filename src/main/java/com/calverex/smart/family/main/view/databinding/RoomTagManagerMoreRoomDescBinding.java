/*
 * Wraps the room_tag_manager_more_room_desc layout, whose LinearLayout root exposes no child
 * views, so the holder offers only getRoot. Inflation and bind follow the same chain as for
 * layouts with children, minus any lookups.
 */
package com.calverex.smart.family.main.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.family.main.view.R;

public final class RoomTagManagerMoreRoomDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RoomTagManagerMoreRoomDescBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomTagManagerMoreRoomDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomTagManagerMoreRoomDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_tag_manager_more_room_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomTagManagerMoreRoomDescBinding bind(@NonNull View rootView) {
    // This explicit check is the only null guard, because bind performs no lookups that would
    // otherwise fail on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout fails this cast with ClassCastException.
    return new RoomTagManagerMoreRoomDescBinding((LinearLayout) rootView);
  }
}
