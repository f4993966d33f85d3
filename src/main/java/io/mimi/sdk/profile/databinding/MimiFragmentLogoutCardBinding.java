/*
 * Gives typed access to the log-out card's root LinearLayout, its action icon and its action
 * label. Inflating always ends in bind, which checks ivAction and then tvAction and throws
 * NullPointerException naming the first one absent.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the log-out card: the action's icon and label.
 */
public final class MimiFragmentLogoutCardBinding implements ViewBinding {
  /**
   * The LinearLayout type relies on the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final TextView tvAction;

  private MimiFragmentLogoutCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAction, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentLogoutCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentLogoutCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand when attachToParent is true. parent must be non-null
    // in that case, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.mimi_fragment_logout_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentLogoutCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is stored before each lookup, so the error after the block can name whichever view
      // was missing.
      id = R.id.ivAction;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.tvAction;
      // For example, ivAction present and tvAction absent breaks out with id set to R.id.tvAction.
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      return new MimiFragmentLogoutCardBinding((LinearLayout) rootView, ivAction, tvAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
