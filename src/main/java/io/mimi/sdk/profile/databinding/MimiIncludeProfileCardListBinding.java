/*
 * Binds the card list layout: inflate loads mimi_include_profile_card_list, and bind finds
 * disclaimerBtn under the root LinearLayout. MimiFragmentProfilePersonalizedBinding.bind calls
 * this bind on its onboardedCardList view, so a missing disclaimerBtn there also ends in this
 * NullPointerException.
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

/**
 * Binding for the card list of the personalized profile, with its disclaimer button.
 */
public final class MimiIncludeProfileCardListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the view with this ID must be a TextView or a subclass such as Button,
   * or the lookup throws ClassCastException.
   */
  @NonNull
  public final TextView disclaimerBtn;

  private MimiIncludeProfileCardListBinding(@NonNull LinearLayout rootView, @NonNull TextView disclaimerBtn) {
    this.rootView = rootView;
    this.disclaimerBtn = disclaimerBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiIncludeProfileCardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiIncludeProfileCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.mimi_include_profile_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiIncludeProfileCardListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.disclaimerBtn;
      TextView disclaimerBtn = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerBtn == null) {
        break missingId;
      }

      // When nested, the view passed in is the onboardedCardList view itself, which must be a
      // LinearLayout for this cast.
      return new MimiIncludeProfileCardListBinding((LinearLayout) rootView, disclaimerBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
