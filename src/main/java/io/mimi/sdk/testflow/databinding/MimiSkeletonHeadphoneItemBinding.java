/*
 * Binds the loading placeholder row, whose layout has no views referenced by id, so the binding
 * only carries its FrameLayout root. inflate creates the row, and bind wraps the root without any
 * child lookup.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the placeholder row shown while the headphone list loads.
 */
public final class MimiSkeletonHeadphoneItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MimiSkeletonHeadphoneItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiSkeletonHeadphoneItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiSkeletonHeadphoneItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_skeleton_headphone_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiSkeletonHeadphoneItemBinding bind(@NonNull View rootView) {
    // An explicit check is needed because no child lookup would otherwise fail on a null root, and
    // @NonNull is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view passed in is not a FrameLayout.
    return new MimiSkeletonHeadphoneItemBinding((FrameLayout) rootView);
  }
}
