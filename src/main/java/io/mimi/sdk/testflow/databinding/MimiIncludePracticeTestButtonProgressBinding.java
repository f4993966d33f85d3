/*
 * Binds the layout that pairs a Button with an included progress bar layout under a LinearLayout
 * root. inflate builds the view tree, and bind resolves the button and the include by id. It then
 * wraps the include's root in its own binding, so one call gives typed access to both levels.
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
 * Binding for the hearing test button with the test progress bar under it.
 */
public final class MimiIncludePracticeTestButtonProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * A nested binding rather than a plain view, because the layout includes another layout; that
   * layout's views are reached through this field.
   */
  @NonNull
  public final MimiHorizontalProgressbarBinding includeHorizontalProgressbar;

  private MimiIncludePracticeTestButtonProgressBinding(@NonNull LinearLayout rootView, @NonNull Button button, @NonNull MimiHorizontalProgressbarBinding includeHorizontalProgressbar) {
    this.rootView = rootView;
    this.button = button;
    this.includeHorizontalProgressbar = includeHorizontalProgressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiIncludePracticeTestButtonProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiIncludePracticeTestButtonProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_include_practice_test_button_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiIncludePracticeTestButtonProgressBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    // The button is checked before the include, so when both are absent the button is the one
    // reported.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.includeHorizontalProgressbar;
      View includeHorizontalProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (includeHorizontalProgressbar == null) {
        break missingId;
      }
      // The include is found by its id, and its root is handed to the nested binding's bind, which
      // resolves that layout's own views.
      MimiHorizontalProgressbarBinding binding_includeHorizontalProgressbar = MimiHorizontalProgressbarBinding.bind(includeHorizontalProgressbar);

      // The cast expects the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new MimiIncludePracticeTestButtonProgressBinding((LinearLayout) rootView, button, binding_includeHorizontalProgressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
