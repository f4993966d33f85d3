/*
 * Binds the single page layout whose root is a LoftView, exposing the root twice (through getRoot
 * and loftView), the CardView miniapp container and a nested loading binding. bind checks
 * loading_container, builds the nested binding from it and casts the root. It then checks
 * miniapp_container, and on the first failure throws a NullPointerException with the missing id's
 * name.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.calverex.smart.uibizcomponents.pull.ui.LoftView;

public final class ActivitySinglePageBinding implements ViewBinding {
  @NonNull
  private final LoftView rootView;

  @NonNull
  public final ActivityGzlLoadingBinding loadingContainer;

  /**
   * Same object as the root; bind sets it by a cast, not by a lookup.
   */
  @NonNull
  public final LoftView loftView;

  @NonNull
  public final CardView miniappContainer;

  private ActivitySinglePageBinding(@NonNull LoftView rootView,
      @NonNull ActivityGzlLoadingBinding loadingContainer, @NonNull LoftView loftView,
      @NonNull CardView miniappContainer) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loftView = loftView;
    this.miniappContainer = miniappContainer;
  }

  @Override
  @NonNull
  public LoftView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySinglePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySinglePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflation so the returned root is the LoftView;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_single_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySinglePageBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      id = R.id.loading_container;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }
      ActivityGzlLoadingBinding binding_loadingContainer = ActivityGzlLoadingBinding.bind(loadingContainer);

      // The cast sits between the two lookups, so a root that is not a LoftView but contains
      // loading_container fails here with ClassCastException before miniapp_container is checked.
      LoftView loftView = (LoftView) rootView;

      id = R.id.miniapp_container;
      CardView miniappContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniappContainer == null) {
        break missingId;
      }

      return new ActivitySinglePageBinding((LoftView) rootView, binding_loadingContainer, loftView,
          miniappContainer);
    }
    // Only two ids can reach this line, loading_container or miniapp_container, whichever lookup
    // returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
