/*
 * Binds the personalization card: inflate loads mimi_fragment_your_personalization_card, and bind
 * finds the single levelsView, an OptimalSoundLineView, under the root LinearLayout. If it is not
 * found, bind throws a NullPointerException naming R.id.levelsView rather than returning.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;
import io.mimi.sdk.profile.results.mt.personalization.OptimalSoundLineView;

/**
 * Binding for the card that shows the user's personalization levels.
 */
public final class MimiFragmentYourPersonalizationCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with this ID must be an OptimalSoundLineView or a subclass; another class fails the
   * lookup with ClassCastException.
   */
  @NonNull
  public final OptimalSoundLineView levelsView;

  private MimiFragmentYourPersonalizationCardBinding(@NonNull LinearLayout rootView, @NonNull OptimalSoundLineView levelsView) {
    this.rootView = rootView;
    this.levelsView = levelsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentYourPersonalizationCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentYourPersonalizationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is appended to parent only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.mimi_fragment_your_personalization_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentYourPersonalizationCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.levelsView;
      OptimalSoundLineView levelsView = ViewBindings.findChildViewById(rootView, id);
      if (levelsView == null) {
        break missingId;
      }

      // The only success path; the root must be a LinearLayout or this cast throws.
      return new MimiFragmentYourPersonalizationCardBinding((LinearLayout) rootView, levelsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
