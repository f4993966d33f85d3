/*
 * Binds the start of the test flow: a Lottie animation, a ConstraintLayout Group, and two included
 * layouts that each get their own binding. bind looks the ids up in order and passes each included
 * layout's view to that layout's bind. It throws with a resource name as soon as one id is
 * missing, and the root must be a ConstraintLayout.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the start of the test flow: the loading animation, and the header and buttons shown when the start fails.
 */
public final class MimiFragmentTestFlowInitializationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView mimiProgressIndicator;

  /**
   * A ConstraintLayout Group: the visibility set on it is applied to the views it references,
   * which the layout defines.
   */
  @NonNull
  public final Group mimiIncludesGroup;

  @NonNull
  public final MimiContentHeaderTitleSubtitleBinding headerGroup;

  @NonNull
  public final MimiIncludeBottomButtonsBinding bottomButtonsGroup;

  private MimiFragmentTestFlowInitializationBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView mimiProgressIndicator, @NonNull Group mimiIncludesGroup, @NonNull MimiContentHeaderTitleSubtitleBinding headerGroup, @NonNull MimiIncludeBottomButtonsBinding bottomButtonsGroup) {
    this.rootView = rootView;
    this.mimiProgressIndicator = mimiProgressIndicator;
    this.mimiIncludesGroup = mimiIncludesGroup;
    this.headerGroup = headerGroup;
    this.bottomButtonsGroup = bottomButtonsGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentTestFlowInitializationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentTestFlowInitializationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the ConstraintLayout root itself comes back. It is added
    // to parent only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.mimi_fragment_test_flow_initialization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentTestFlowInitializationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mimiProgressIndicator;
      LottieAnimationView mimiProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mimiProgressIndicator == null) {
        break missingId;
      }

      id = R.id.mimiIncludesGroup;
      Group mimiIncludesGroup = ViewBindings.findChildViewById(rootView, id);
      if (mimiIncludesGroup == null) {
        break missingId;
      }

      id = R.id.headerGroup;
      View headerGroup = ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }
      // If the header layout's own bind throws, that exception leaves here before the bottom
      // buttons are looked up.
      MimiContentHeaderTitleSubtitleBinding binding_headerGroup = MimiContentHeaderTitleSubtitleBinding.bind(headerGroup);

      id = R.id.bottomButtonsGroup;
      View bottomButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonsGroup == null) {
        break missingId;
      }
      // MimiIncludeBottomButtonsBinding.bind requires the included root to be a LinearLayout
      // holding compactActionButton and actionButton. If either is absent, its own
      // NullPointerException, naming that id, propagates from here.
      MimiIncludeBottomButtonsBinding binding_bottomButtonsGroup = MimiIncludeBottomButtonsBinding.bind(bottomButtonsGroup);

      return new MimiFragmentTestFlowInitializationBinding((ConstraintLayout) rootView, mimiProgressIndicator, mimiIncludesGroup, binding_headerGroup, binding_bottomButtonsGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
