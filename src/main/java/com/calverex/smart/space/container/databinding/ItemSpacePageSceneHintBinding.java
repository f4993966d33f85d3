/*
 * Binds item_space_page_scene_hint, a LinearLayout root with a ThingTextView hint and a
 * ThingImageView icon. Callers either inflate the layout, optionally adding it to a parent, or
 * pass an existing root to bind. Both routes end with the two children resolved by id and kept in
 * final fields for the binding's lifetime.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.widget.ThingImageView;
import com.calverex.smart.widget.ThingTextView;

public final class ItemSpacePageSceneHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingTextView hint;

  @NonNull
  public final ThingImageView icon;

  private ItemSpacePageSceneHintBinding(@NonNull LinearLayout rootView,
      @NonNull ThingTextView hint, @NonNull ThingImageView icon) {
    this.rootView = rootView;
    this.hint = hint;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageSceneHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageSceneHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out by the explicit addView, not by the inflater. The same
    // detached-then-added root reaches bind in both cases.
    View root = inflater.inflate(R.layout.item_space_page_scene_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageSceneHintBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run hint first, then icon. If both are absent, the exception names hint, because
    // the break happens before id is reassigned.
    missingId: {
      id = R.id.hint;
      ThingTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.icon;
      ThingImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root cast expects a LinearLayout. Any other root type raises ClassCastException here,
      // after both children were found.
      return new ItemSpacePageSceneHintBinding((LinearLayout) rootView, hint, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
