/*
 * Binds the room_sort_with_tag_item layout, a LinearLayout root with six required children: an
 * ImageView, a plain View, a RecyclerView, a RelativeLayout and two TextViews. Callers reach the
 * holder through either inflate method or by passing an existing root to bind, and every route
 * ends in bind's ordered ID lookups. The holder only keeps the references it was given; filling
 * the RecyclerView or setting texts is done by the code that uses it.
 */
package com.calverex.smart.family.main.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.family.main.view.R;

public final class RoomSortWithTagItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTouch;

  /**
   * Typed only as View, so callers get no widget-specific methods from this field without a cast.
   */
  @NonNull
  public final View line;

  /**
   * Exposed without an adapter or layout manager; nothing here sets either one.
   */
  @NonNull
  public final RecyclerView mRcvList;

  @NonNull
  public final RelativeLayout rlTouch;

  @NonNull
  public final TextView tvNoRooms;

  @NonNull
  public final TextView tvRoomTag;

  private RoomSortWithTagItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTouch,
      @NonNull View line, @NonNull RecyclerView mRcvList, @NonNull RelativeLayout rlTouch,
      @NonNull TextView tvNoRooms, @NonNull TextView tvRoomTag) {
    this.rootView = rootView;
    this.ivTouch = ivTouch;
    this.line = line;
    this.mRcvList = mRcvList;
    this.rlTouch = rlTouch;
    this.tvNoRooms = tvNoRooms;
    this.tvRoomTag = tvRoomTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSortWithTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSortWithTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The next lines attach the root themselves when asked,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.room_sort_with_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSortWithTagItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run iv_touch, line, mRcvList, rlTouch, tvNoRooms, tvRoomTag. For example, a missing
    // mRcvList leaves id at R.id.mRcvList and skips the three lookups after it.
    missingId: {
      id = R.id.iv_touch;
      ImageView ivTouch = ViewBindings.findChildViewById(rootView, id);
      if (ivTouch == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.mRcvList;
      RecyclerView mRcvList = ViewBindings.findChildViewById(rootView, id);
      if (mRcvList == null) {
        break missingId;
      }

      id = R.id.rlTouch;
      RelativeLayout rlTouch = ViewBindings.findChildViewById(rootView, id);
      if (rlTouch == null) {
        break missingId;
      }

      id = R.id.tvNoRooms;
      TextView tvNoRooms = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRooms == null) {
        break missingId;
      }

      id = R.id.tvRoomTag;
      TextView tvRoomTag = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTag == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new RoomSortWithTagItemBinding((LinearLayout) rootView, ivTouch, line, mRcvList,
          rlTouch, tvNoRooms, tvRoomTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
