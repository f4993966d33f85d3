/*
 * Binds the item_space_large_card_scene_view layout to typed fields: a ThingSimpleDraweeView, a
 * TextView and a RelativeLayout under a ConstraintLayout root. Both inflate overloads end in bind,
 * which looks up the three ids in order and throws a NullPointerException naming the first one
 * missing.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.widget.ThingSimpleDraweeView;

public final class ItemSpaceLargeCardSceneViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThingSimpleDraweeView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout rlImage;

  private ItemSpaceLargeCardSceneViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThingSimpleDraweeView image, @NonNull TextView name,
      @NonNull RelativeLayout rlImage) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
    this.rlImage = rlImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceLargeCardSceneViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceLargeCardSceneViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflate time makes the inflater return the layout root. A true
    // attachToParent adds the root below and so needs a non-null parent.
    View root = inflater.inflate(R.layout.item_space_large_card_scene_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceLargeCardSceneViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      // Assigning to a ThingSimpleDraweeView means a view with this id of another class throws a
      // ClassCastException instead of being reported as missing.
      ThingSimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rl_image;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded.
      return new ItemSpaceLargeCardSceneViewBinding((ConstraintLayout) rootView, image, name, rlImage);
    }
    // Example: with image present but name missing, id is R.id.name here, and rl_image is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
