/*
 * Binds the content shown when a hearing test is complete: a header include, a Lottie animation
 * view and a bottom-buttons include. bind looks them up under the root in that order and binds
 * each include through its own class as soon as it is found. It then wraps the results. The
 * inflate overloads feed a freshly inflated root into the same path. All references are final, so
 * one instance stays tied to the views it was built from.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the test-complete content: header, status animation and bottom buttons.
 */
public final class MimiContentHearingTestCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MimiContentHeaderTitleSubtitleBinding includeTitleSubtitle;

  /**
   * A single view, so it is kept as is; the two includes are kept as their own binding objects
   * instead.
   */
  @NonNull
  public final LottieAnimationView statusImage;

  @NonNull
  public final MimiIncludeBottomButtonsBinding includeBottomButtons;

  private MimiContentHearingTestCompleteBinding(@NonNull LinearLayout rootView, @NonNull MimiContentHeaderTitleSubtitleBinding includeTitleSubtitle, @NonNull LottieAnimationView statusImage, @NonNull MimiIncludeBottomButtonsBinding includeBottomButtons) {
    this.rootView = rootView;
    this.includeTitleSubtitle = includeTitleSubtitle;
    this.statusImage = statusImage;
    this.includeBottomButtons = includeBottomButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentHearingTestCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentHearingTestCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_hearing_test_complete, parent, false);
    // Adding the view after inflation, rather than letting the inflater attach it, keeps root
    // equal to the inflated layout; an attaching inflate call would return the parent, which bind
    // does not expect.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentHearingTestCompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.includeTitleSubtitle;
      View includeTitleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleSubtitle == null) {
        break missingId;
      }
      MimiContentHeaderTitleSubtitleBinding binding_includeTitleSubtitle = MimiContentHeaderTitleSubtitleBinding.bind(includeTitleSubtitle);

      id = R.id.statusImage;
      LottieAnimationView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.includeBottomButtons;
      View includeBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (includeBottomButtons == null) {
        break missingId;
      }
      MimiIncludeBottomButtonsBinding binding_includeBottomButtons = MimiIncludeBottomButtonsBinding.bind(includeBottomButtons);

      return new MimiContentHearingTestCompleteBinding((LinearLayout) rootView, binding_includeTitleSubtitle, statusImage, binding_includeBottomButtons);
    }
    // Reached only through a break, with id holding the last id tried; for example, if the header
    // include was found but the animation view was not, the message names the statusImage id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
