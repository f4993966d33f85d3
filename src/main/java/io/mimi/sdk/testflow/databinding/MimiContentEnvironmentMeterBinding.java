/*
 * Holds typed references to the environment meter content: a LinearProgressIndicator and three
 * TextView labels. inflate creates R.layout.mimi_content_environment_meter, and bind looks up the
 * indicator and then the on, off and over labels by id, throwing for the first one absent. The
 * root must be a LinearLayout because bind casts it. The public fields are final, so each binding
 * keeps pointing at the views of the one tree it was made from.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the environment meter dialog content: the level indicator and its three labels.
 */
public final class MimiContentEnvironmentMeterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearProgressIndicator mimiVolumeLevelIndicator;

  /**
   * The three labels share the TextView type and are told apart only by id. The constructor takes
   * them in the order on, off, over, matching the lookups in bind, so the call must keep that
   * order.
   */
  @NonNull
  public final TextView mimiAveragingOnLabel;

  @NonNull
  public final TextView mimiAveragingOffLabel;

  @NonNull
  public final TextView mimiAveragingOverLabel;

  private MimiContentEnvironmentMeterBinding(@NonNull LinearLayout rootView, @NonNull LinearProgressIndicator mimiVolumeLevelIndicator, @NonNull TextView mimiAveragingOnLabel, @NonNull TextView mimiAveragingOffLabel, @NonNull TextView mimiAveragingOverLabel) {
    this.rootView = rootView;
    this.mimiVolumeLevelIndicator = mimiVolumeLevelIndicator;
    this.mimiAveragingOnLabel = mimiAveragingOnLabel;
    this.mimiAveragingOffLabel = mimiAveragingOffLabel;
    this.mimiAveragingOverLabel = mimiAveragingOverLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentEnvironmentMeterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentEnvironmentMeterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_environment_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentEnvironmentMeterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before every lookup is what lets the code after the block name the view that
      // was not found. A layout lacking only mimiAveragingOverLabel passes three checks, and the
      // exception names that id.
      id = R.id.mimiVolumeLevelIndicator;
      LinearProgressIndicator mimiVolumeLevelIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mimiVolumeLevelIndicator == null) {
        break missingId;
      }

      id = R.id.mimiAveragingOnLabel;
      TextView mimiAveragingOnLabel = ViewBindings.findChildViewById(rootView, id);
      if (mimiAveragingOnLabel == null) {
        break missingId;
      }

      id = R.id.mimiAveragingOffLabel;
      TextView mimiAveragingOffLabel = ViewBindings.findChildViewById(rootView, id);
      if (mimiAveragingOffLabel == null) {
        break missingId;
      }

      id = R.id.mimiAveragingOverLabel;
      TextView mimiAveragingOverLabel = ViewBindings.findChildViewById(rootView, id);
      if (mimiAveragingOverLabel == null) {
        break missingId;
      }

      return new MimiContentEnvironmentMeterBinding((LinearLayout) rootView, mimiVolumeLevelIndicator, mimiAveragingOnLabel, mimiAveragingOffLabel, mimiAveragingOverLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
