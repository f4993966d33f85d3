/*
 * Collects the interruption layout's container, title, message, image, seek bar and two buttons
 * into final fields so callers reach them without further lookups. Both inflate overloads inflate
 * the layout unattached and call bind, which checks the seven ids in a fixed order. The first
 * absent id ends the search and is named in a NullPointerException, so a returned binding has
 * every field set.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;
import io.mimi.sdk.testflow.shared.ThumbColorableSeekBar;

/**
 * Binding for the interruption sheet: title, message, connection image, volume bar and its buttons.
 */
public final class MimiDialogInterruptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found by id below the root; the root itself is held separately in rootView.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView connectivitySection;

  @NonNull
  public final ThumbColorableSeekBar volumeSeekbar;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button exitButton;

  private MimiDialogInterruptionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView title, @NonNull TextView message, @NonNull ImageView connectivitySection, @NonNull ThumbColorableSeekBar volumeSeekbar, @NonNull Button actionButton, @NonNull Button exitButton) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.message = message;
    this.connectivitySection = connectivitySection;
    this.volumeSeekbar = volumeSeekbar;
    this.actionButton = actionButton;
    this.exitButton = exitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiDialogInterruptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiDialogInterruptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without being attached, then added to parent only when attachToParent
    // is true. In that case parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.mimi_dialog_interruption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiDialogInterruptionBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup keeps the failing id for the message. With container, title,
    // message and connectivitySection present but volumeSeekbar absent, the block breaks with id
    // equal to R.id.volumeSeekbar, and the later views are never looked up.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.connectivitySection;
      ImageView connectivitySection = ViewBindings.findChildViewById(rootView, id);
      if (connectivitySection == null) {
        break missingId;
      }

      id = R.id.volumeSeekbar;
      ThumbColorableSeekBar volumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekbar == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.exitButton;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new MimiDialogInterruptionBinding((LinearLayout) rootView, container, title, message, connectivitySection, volumeSeekbar, actionButton, exitButton);
    }
    // The label and this String share the name missingId; Java keeps labels and variables in
    // separate namespaces, so both compile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
