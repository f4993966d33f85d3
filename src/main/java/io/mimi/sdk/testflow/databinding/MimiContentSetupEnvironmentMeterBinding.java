/*
 * Binds the environment check step, whose root is a ConstraintLayout. It exposes a noise meter
 * made of a level indicator and three labels, plus two ConstraintLayout Group helpers. bind
 * resolves the six ids in a fixed order and stops at the first missing one with a
 * NullPointerException that names it. A Group applies its visibility to the views it references,
 * so the two Group fields let callers switch whole sets of views at once.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the environment meter step: the noise meter with its three labels and the microphone permission group.
 */
public final class MimiContentSetupEnvironmentMeterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Group helper, not a container: setting its visibility changes the views it references rather
   * than holding them as children.
   */
  @NonNull
  public final Group groupNoiseMeter;

  /**
   * Linear progress indicator used as the level bar; this class only holds the reference and sets
   * no progress or range on it.
   */
  @NonNull
  public final LinearProgressIndicator pbLevel;

  @NonNull
  public final TextView tvQuietLabel;

  @NonNull
  public final TextView tvOkLabel;

  @NonNull
  public final TextView tvLoudLabel;

  @NonNull
  public final Group groupMicPermission;

  private MimiContentSetupEnvironmentMeterBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupNoiseMeter, @NonNull LinearProgressIndicator pbLevel, @NonNull TextView tvQuietLabel, @NonNull TextView tvOkLabel, @NonNull TextView tvLoudLabel, @NonNull Group groupMicPermission) {
    this.rootView = rootView;
    this.groupNoiseMeter = groupNoiseMeter;
    this.pbLevel = pbLevel;
    this.tvQuietLabel = tvQuietLabel;
    this.tvOkLabel = tvOkLabel;
    this.tvLoudLabel = tvLoudLabel;
    this.groupMicPermission = groupMicPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentSetupEnvironmentMeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentSetupEnvironmentMeterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_setup_environment_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentSetupEnvironmentMeterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.groupNoiseMeter;
      // Groups are found by id like ordinary views, because they are views within the
      // ConstraintLayout.
      Group groupNoiseMeter = ViewBindings.findChildViewById(rootView, id);
      if (groupNoiseMeter == null) {
        break missingId;
      }

      id = R.id.pbLevel;
      LinearProgressIndicator pbLevel = ViewBindings.findChildViewById(rootView, id);
      if (pbLevel == null) {
        break missingId;
      }

      id = R.id.tvQuietLabel;
      TextView tvQuietLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQuietLabel == null) {
        break missingId;
      }

      id = R.id.tvOkLabel;
      TextView tvOkLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOkLabel == null) {
        break missingId;
      }

      id = R.id.tvLoudLabel;
      TextView tvLoudLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLoudLabel == null) {
        break missingId;
      }

      id = R.id.groupMicPermission;
      Group groupMicPermission = ViewBindings.findChildViewById(rootView, id);
      if (groupMicPermission == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, unlike the LinearLayout roots of the other content
      // bindings, or this cast throws ClassCastException.
      return new MimiContentSetupEnvironmentMeterBinding((ConstraintLayout) rootView, groupNoiseMeter, pbLevel, tvQuietLabel, tvOkLabel, tvLoudLabel, groupMicPermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
