/*
 * Binds the running practice round: a title include, a status area with an animation and a text,
 * and the shared test button and progress include. bind checks five ids in order: the title
 * include, the status container, the status animation, the status text, then the button include.
 * It binds each include through its own class as it goes and stops at the first id it cannot find.
 * Both inflate overloads funnel into bind, and the final fields give direct access to each part.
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
import com.airbnb.lottie.LottieAnimationView;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the running practice round: title, status feedback, button and progress.
 */
public final class MimiContentPracticeRoundRunningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MimiIncludePracticeRoundTitleBinding includePracticeRoundTitle;

  /**
   * A status container kept alongside the status animation and text; all three are found by their
   * own ids under the root, not through this view.
   */
  @NonNull
  public final LinearLayout statusView;

  @NonNull
  public final LottieAnimationView statusImageView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final MimiIncludePracticeTestButtonProgressBinding includePracticeTestButtonProgress;

  private MimiContentPracticeRoundRunningBinding(@NonNull LinearLayout rootView, @NonNull MimiIncludePracticeRoundTitleBinding includePracticeRoundTitle, @NonNull LinearLayout statusView, @NonNull LottieAnimationView statusImageView, @NonNull TextView statusTextView, @NonNull MimiIncludePracticeTestButtonProgressBinding includePracticeTestButtonProgress) {
    this.rootView = rootView;
    this.includePracticeRoundTitle = includePracticeRoundTitle;
    this.statusView = statusView;
    this.statusImageView = statusImageView;
    this.statusTextView = statusTextView;
    this.includePracticeTestButtonProgress = includePracticeTestButtonProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentPracticeRoundRunningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentPracticeRoundRunningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_practice_round_running, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentPracticeRoundRunningBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so the throw below can name the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.includePracticeRoundTitle;
      View includePracticeRoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (includePracticeRoundTitle == null) {
        break missingId;
      }
      // Bound right away, so a problem inside the title include surfaces before statusView is even
      // looked up.
      MimiIncludePracticeRoundTitleBinding binding_includePracticeRoundTitle = MimiIncludePracticeRoundTitleBinding.bind(includePracticeRoundTitle);

      id = R.id.statusView;
      LinearLayout statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.statusImageView;
      LottieAnimationView statusImageView = ViewBindings.findChildViewById(rootView, id);
      if (statusImageView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.includePracticeTestButtonProgress;
      View includePracticeTestButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (includePracticeTestButtonProgress == null) {
        break missingId;
      }
      // This include uses the same binding type as in the hearing test content, so the button and
      // progress views are reached the same way on both screens.
      MimiIncludePracticeTestButtonProgressBinding binding_includePracticeTestButtonProgress = MimiIncludePracticeTestButtonProgressBinding.bind(includePracticeTestButtonProgress);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new MimiContentPracticeRoundRunningBinding((LinearLayout) rootView, binding_includePracticeRoundTitle, statusView, statusImageView, statusTextView, binding_includePracticeTestButtonProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
