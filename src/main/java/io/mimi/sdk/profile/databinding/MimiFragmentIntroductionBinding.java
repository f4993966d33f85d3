/*
 * Gives typed access to the introduction screen's root and its start-onboarding button. bind is
 * the only factory, and it throws NullPointerException with the button's resource name if the
 * button is absent.
 */
package io.mimi.sdk.profile.databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the profile's introduction screen and its button that starts onboarding.
 */
public final class MimiFragmentIntroductionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button startOnboardingButton;

  /**
   * Private, so bind's lookup is the only path to an instance and startOnboardingButton is never
   * null.
   */
  private MimiFragmentIntroductionBinding(@NonNull View rootView, @NonNull Button startOnboardingButton) {
    this.rootView = rootView;
    this.startOnboardingButton = startOnboardingButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same view that bind received.
    return rootView;
  }

  @NonNull
  public static MimiFragmentIntroductionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.startOnboardingButton;
      Button startOnboardingButton = ViewBindings.findChildViewById(rootView, id);
      if (startOnboardingButton == null) {
        break missingId;
      }

      return new MimiFragmentIntroductionBinding(rootView, startOnboardingButton);
    }
    // getResourceName turns the integer R.id.startOnboardingButton back into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
