/*
 * Binds a popup option row, made of a LinearLayout root holding a check icon, an icon, a title and
 * a description, to typed final fields. inflate builds the view from item_sleep_music_popup_option
 * and hands it to bind. bind resolves each child by ID and passes all of them to the constructor,
 * so every field of a bound instance is non-null.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemSleepMusicPopupOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView checkedIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  public ItemSleepMusicPopupOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkedIcon, @NonNull ImageView icon, @NonNull TextView description,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.checkedIcon = checkedIcon;
    this.icon = icon;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSleepMusicPopupOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the layout params resolve against it, while attachToParent false defers
    // attaching; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_sleep_music_popup_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSleepMusicPopupOptionBinding bind(@NonNull View rootView) {
    // Children are looked up in a fixed order, and the first missing ID throws a
    // NullPointerException naming that resource, so no partly bound instance is returned.
    ImageView checkedIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_checked);
    if (checkedIcon == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_checked)));
    }
    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_icon);
    if (icon == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_icon)));
    }
    TextView description = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_description);
    if (description == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_description)));
    }
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
    if (title == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_title)));
    }
    // The cast fails with ClassCastException if the supplied root is not a LinearLayout.
    return new ItemSleepMusicPopupOptionBinding((LinearLayout) rootView, checkedIcon, icon, description, title);
  }
}
