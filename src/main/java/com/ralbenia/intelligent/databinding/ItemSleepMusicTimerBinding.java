/*
 * Binds a timer row, a FrameLayout root holding one time TextView, to typed final fields. inflate
 * builds the view from item_sleep_music_timer and hands it to bind. bind looks up the text view by
 * ID and fails fast if it is absent.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemSleepMusicTimerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView time;

  public ItemSleepMusicTimerBinding(@NonNull FrameLayout rootView, @NonNull TextView time) {
    this.rootView = rootView;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSleepMusicTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout params; when attachToParent
    // is true, addView attaches the root, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_sleep_music_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSleepMusicTimerBinding bind(@NonNull View rootView) {
    // If tv_time is not among rootView's descendants, this throws a NullPointerException that
    // names the resource.
    TextView time = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_time);
    if (time == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_time)));
    }
    // Throws ClassCastException when the root view is not a FrameLayout.
    return new ItemSleepMusicTimerBinding((FrameLayout) rootView, time);
  }
}
