/*
 * Binds the practice-round-complete content, which holds only a bottom-buttons include. bind finds
 * that include under the root, binds it through its own class and wraps the result. Both inflate
 * overloads end in the same bind call.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the practice-complete content: its bottom buttons.
 */
public final class MimiContentPracticeRoundCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding of the included buttons layout; its views are reached through this object
   * rather than by looking them up again.
   */
  @NonNull
  public final MimiIncludeBottomButtonsBinding bottomButtons;

  private MimiContentPracticeRoundCompleteBinding(@NonNull LinearLayout rootView, @NonNull MimiIncludeBottomButtonsBinding bottomButtons) {
    this.rootView = rootView;
    this.bottomButtons = bottomButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentPracticeRoundCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentPracticeRoundCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a non-null parent only gives the root that parent's layout
    // parameters.
    View root = inflater.inflate(R.layout.mimi_content_practice_round_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentPracticeRoundCompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomButtons;
      View bottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtons == null) {
        break missingId;
      }
      // If the include's own children are missing, this nested bind throws, and the message names
      // that inner id rather than bottomButtons.
      MimiIncludeBottomButtonsBinding binding_bottomButtons = MimiIncludeBottomButtonsBinding.bind(bottomButtons);

      return new MimiContentPracticeRoundCompleteBinding((LinearLayout) rootView, binding_bottomButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
