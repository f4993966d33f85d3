/*
 * Wraps the personalized profile layout: inflate loads mimi_fragment_profile_personalized and
 * passes the root to bind. Bind finds the onboardedCardList subview, binds it through
 * MimiIncludeProfileCardListBinding.bind and stores both views together. A missing view ends bind
 * with a NullPointerException naming the resource, so callers get either a complete binding or
 * none.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the personalized profile screen and its card list.
 */
public final class MimiFragmentProfilePersonalizedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included card list; its disclaimerBtn is reached through this field.
   */
  @NonNull
  public final MimiIncludeProfileCardListBinding onboardedCardList;

  private MimiFragmentProfilePersonalizedBinding(@NonNull FrameLayout rootView, @NonNull MimiIncludeProfileCardListBinding onboardedCardList) {
    this.rootView = rootView;
    this.onboardedCardList = onboardedCardList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentProfilePersonalizedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentProfilePersonalizedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout params, while adding the view
    // is left to attachToParent; if that flag is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.mimi_fragment_profile_personalized, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentProfilePersonalizedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.onboardedCardList;
      View onboardedCardList = ViewBindings.findChildViewById(rootView, id);
      if (onboardedCardList == null) {
        break missingId;
      }
      MimiIncludeProfileCardListBinding binding_onboardedCardList = MimiIncludeProfileCardListBinding.bind(onboardedCardList);

      // The cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new MimiFragmentProfilePersonalizedBinding((FrameLayout) rootView, binding_onboardedCardList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
