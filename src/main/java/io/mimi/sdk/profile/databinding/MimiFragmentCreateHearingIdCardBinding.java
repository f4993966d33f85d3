/*
 * Gives typed access to the card's root LinearLayout and its button. Both inflate overloads end in
 * bind, which looks for the button under the root once and throws if it is absent.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the onboarding card that starts the test to create a hearing ID.
 */
public final class MimiFragmentCreateHearingIdCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createHearingIdBtn;

  private MimiFragmentCreateHearingIdCardBinding(@NonNull LinearLayout rootView, @NonNull Button createHearingIdBtn) {
    this.rootView = rootView;
    this.createHearingIdBtn = createHearingIdBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the layout's root are not turned into layout
   * params.
   */
  @NonNull
  public static MimiFragmentCreateHearingIdCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentCreateHearingIdCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind receives the layout's own root. A non-null parent
    // still supplies layout params for it.
    View root = inflater.inflate(R.layout.mimi_fragment_create_hearing_id_card, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentCreateHearingIdCardBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming that view, and the error message below
    // reports it.
    missingId: {
      id = R.id.createHearingIdBtn;
      Button createHearingIdBtn = ViewBindings.findChildViewById(rootView, id);
      if (createHearingIdBtn == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new MimiFragmentCreateHearingIdCardBinding((LinearLayout) rootView, createHearingIdBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
