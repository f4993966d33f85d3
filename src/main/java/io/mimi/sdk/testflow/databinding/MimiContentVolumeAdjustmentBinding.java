/*
 * Collects the volume adjustment layout's seek bar, action button, progress bar and help button
 * into one binding, each found once in bind. Both inflate overloads inflate unattached and finish
 * in bind. bind checks the four ids in order, requires the root to be a LinearLayout and throws on
 * the first absent view, so a binding never holds a null field.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;
import io.mimi.sdk.testflow.shared.ThumbColorableSeekBar;

/**
 * Binding for the volume adjustment: the volume seek bar, its action button, progress and help button.
 */
public final class MimiContentVolumeAdjustmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThumbColorableSeekBar volumeAdjustmentSeekBar;

  @NonNull
  public final Button volumeAdjustActionButton;

  @NonNull
  public final ProgressBar volumeAdjustProgress;

  @NonNull
  public final Button cantHearSoundButton;

  /**
   * Private: instances come only from bind, which supplies views it has already checked for null.
   */
  private MimiContentVolumeAdjustmentBinding(@NonNull LinearLayout rootView, @NonNull ThumbColorableSeekBar volumeAdjustmentSeekBar, @NonNull Button volumeAdjustActionButton, @NonNull ProgressBar volumeAdjustProgress, @NonNull Button cantHearSoundButton) {
    this.rootView = rootView;
    this.volumeAdjustmentSeekBar = volumeAdjustmentSeekBar;
    this.volumeAdjustActionButton = volumeAdjustActionButton;
    this.volumeAdjustProgress = volumeAdjustProgress;
    this.cantHearSoundButton = cantHearSoundButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentVolumeAdjustmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentVolumeAdjustmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root rather than parent,
    // which is what bind needs. The root is added to parent separately, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.mimi_content_volume_adjustment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentVolumeAdjustmentBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it holds the id that failed. For
    // example, it holds volumeAdjustProgress when the seek bar and action button were found but
    // the progress bar was not.
    missingId: {
      id = R.id.volumeAdjustmentSeekBar;
      ThumbColorableSeekBar volumeAdjustmentSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeAdjustmentSeekBar == null) {
        break missingId;
      }

      id = R.id.volumeAdjustActionButton;
      Button volumeAdjustActionButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeAdjustActionButton == null) {
        break missingId;
      }

      id = R.id.volumeAdjustProgress;
      ProgressBar volumeAdjustProgress = ViewBindings.findChildViewById(rootView, id);
      if (volumeAdjustProgress == null) {
        break missingId;
      }

      id = R.id.cantHearSoundButton;
      Button cantHearSoundButton = ViewBindings.findChildViewById(rootView, id);
      if (cantHearSoundButton == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root is of another type,
      // even when all four views exist.
      return new MimiContentVolumeAdjustmentBinding((LinearLayout) rootView, volumeAdjustmentSeekBar, volumeAdjustActionButton, volumeAdjustProgress, cantHearSoundButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
