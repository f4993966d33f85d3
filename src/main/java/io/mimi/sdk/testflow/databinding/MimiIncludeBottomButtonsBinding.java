/*
 * Binds the shared bottom button layout: a LinearLayout root with a compact action button and a
 * main action button. It is used on its own through inflate, or as an included layout bound from a
 * parent binding such as the test flow start screen. bind checks compactActionButton first, then
 * actionButton, and throws naming the first absent one.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the two bottom buttons of a step: the main action and the compact one.
 */
public final class MimiIncludeBottomButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button compactActionButton;

  @NonNull
  public final Button actionButton;

  private MimiIncludeBottomButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button compactActionButton, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.compactActionButton = compactActionButton;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiIncludeBottomButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiIncludeBottomButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added to parent only when asked; attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.mimi_include_bottom_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiIncludeBottomButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.compactActionButton;
      Button compactActionButton = ViewBindings.findChildViewById(rootView, id);
      if (compactActionButton == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise ClassCastException is thrown
      // here.
      return new MimiIncludeBottomButtonsBinding((LinearLayout) rootView, compactActionButton, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
