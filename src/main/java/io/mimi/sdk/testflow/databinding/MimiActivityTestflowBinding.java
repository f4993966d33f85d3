/*
 * Binds the test flow screen's layout from R.layout.mimi_activity_testflow. bind resolves the app
 * bar, the toolbar and the frame container by id, in that order, and casts the root to
 * LinearLayout, so the layout's root must be one. A missing id raises a NullPointerException
 * naming it; a different root type raises a ClassCastException.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the test flow screen: its app bar with the toolbar and the container of the step fragments.
 */
public final class MimiActivityTestflowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Found by its own id under the root, not through appBarLayout, so the lookup does not depend on
   * where the toolbar sits in the tree.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout frameContainer;

  private MimiActivityTestflowBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull Toolbar toolbar, @NonNull FrameLayout frameContainer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.frameContainer = frameContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiActivityTestflowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned unattached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiActivityTestflowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_activity_testflow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiActivityTestflowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      return new MimiActivityTestflowBinding((LinearLayout) rootView, appBarLayout, toolbar, frameContainer);
    }
    // id holds the value set just before the failed lookup, and getResourceName maps it to a
    // resource name for the message. If frameContainer alone is missing, the first two checks pass
    // and the message names frameContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
