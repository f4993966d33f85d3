/*
 * Holds typed references to the views of the personalization results layout so callers need not
 * look them up by id. Both inflate methods build the layout and hand its root to bind. bind looks
 * up the disclaimer text, the bars view and the line view by id, in that order, and fails on the
 * first one absent. The fields are final and point into the one tree whose root getRoot returns.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;
import io.mimi.sdk.profile.results.mt.personalization.OptimalSoundLineView;
import io.mimi.sdk.profile.results.mt.personalization.SoundLevelBarsView;

/**
 * Binding for the personalization results view: the sound level bars, the optimal levels line and the disclaimer button.
 */
public final class MimiViewPersonalizationResultsBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the given view to LinearLayout, so a layout with another
   * root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView disclaimerBtn;

  @NonNull
  public final SoundLevelBarsView soundLevelBars;

  @NonNull
  public final OptimalSoundLineView levelsView;

  private MimiViewPersonalizationResultsBinding(@NonNull LinearLayout rootView, @NonNull TextView disclaimerBtn, @NonNull SoundLevelBarsView soundLevelBars, @NonNull OptimalSoundLineView levelsView) {
    this.rootView = rootView;
    this.disclaimerBtn = disclaimerBtn;
    this.soundLevelBars = soundLevelBars;
    this.levelsView = levelsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiViewPersonalizationResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiViewPersonalizationResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach, so the parent only
    // supplies layout params and the attach happens by hand below. With attachToParent true the
    // parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.mimi_view_personalization_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiViewPersonalizationResultsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.disclaimerBtn;
      TextView disclaimerBtn = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerBtn == null) {
        break missingId;
      }

      id = R.id.soundLevelBars;
      SoundLevelBarsView soundLevelBars = ViewBindings.findChildViewById(rootView, id);
      if (soundLevelBars == null) {
        break missingId;
      }

      id = R.id.levelsView;
      OptimalSoundLineView levelsView = ViewBindings.findChildViewById(rootView, id);
      if (levelsView == null) {
        break missingId;
      }

      return new MimiViewPersonalizationResultsBinding((LinearLayout) rootView, disclaimerBtn, soundLevelBars, levelsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
