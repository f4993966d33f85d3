/*
 * Holds typed references to the views of the room_add_with_tag_info_dialog_view layout: its
 * LinearLayout root, an EditText, a CheckedTextTagLayout and a TextView. Both inflate methods
 * inflate the layout and hand the root to bind, which is also the entry point for a root inflated
 * elsewhere. bind looks up each child by ID and either returns a complete holder or throws, so
 * every public field is non-null once an instance exists.
 */
package com.calverex.smart.family.main.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.family.main.view.R;
import com.calverex.smart.uispecs.component.CheckedTextTagLayout;

public final class RoomAddWithTagInfoDialogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText roomNameEt;

  @NonNull
  public final CheckedTextTagLayout roomRv;

  @NonNull
  public final TextView tvRoomTagBind;

  private RoomAddWithTagInfoDialogViewBinding(@NonNull LinearLayout rootView,
      @NonNull EditText roomNameEt, @NonNull CheckedTextTagLayout roomRv,
      @NonNull TextView tvRoomTagBind) {
    this.rootView = rootView;
    this.roomNameEt = roomNameEt;
    this.roomRv = roomRv;
    this.tvRoomTagBind = tvRoomTagBind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomAddWithTagInfoDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomAddWithTagInfoDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets parent supply layout params for the
    // root, and it returns the root itself rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.room_add_with_tag_info_dialog_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomAddWithTagInfoDialogViewBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so after a break it names the first child that was not found.
    int id;
    missingId: {
      id = R.id.roomNameEt;
      EditText roomNameEt = ViewBindings.findChildViewById(rootView, id);
      if (roomNameEt == null) {
        break missingId;
      }

      id = R.id.roomRv;
      CheckedTextTagLayout roomRv = ViewBindings.findChildViewById(rootView, id);
      if (roomRv == null) {
        break missingId;
      }

      id = R.id.tvRoomTagBind;
      TextView tvRoomTagBind = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTagBind == null) {
        break missingId;
      }

      return new RoomAddWithTagInfoDialogViewBinding((LinearLayout) rootView, roomNameEt, roomRv,
          tvRoomTagBind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
