/*
 * Binds the sample player layout: inflate builds the tree from R.layout.mimi_view_player and
 * passes its root to bind, which finds the play/pause image and the description text and wraps
 * them, with the root, in an immutable holder.
 */
package io.mimi.sdk.profile.databinding;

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
import io.mimi.sdk.profile.R;

/**
 * Binding for the sample sound player: its play/pause button and description.
 */
public final class MimiViewPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mimiPlayPauseBtn;

  @NonNull
  public final TextView descriptionText;

  private MimiViewPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView mimiPlayPauseBtn, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.mimiPlayPauseBtn = mimiPlayPauseBtn;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiViewPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: with no parent, the root gets no layout params from one and
    // stays unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiViewPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_view_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiViewPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a view is missing and the block is left early it still
    // holds that view's id. The code after the block turns it into a resource name for the
    // exception message; if only descriptionText is absent, the message names descriptionText's
    // id.
    missingId: {
      id = R.id.mimiPlayPauseBtn;
      ImageView mimiPlayPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (mimiPlayPauseBtn == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new MimiViewPlayerBinding((LinearLayout) rootView, mimiPlayPauseBtn, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
