/*
 * Binds a flow step fragment's view by resolving its header, content and footer FrameLayouts. Only
 * bind is offered, so the view is inflated elsewhere and passed in. The binding then holds
 * references to views it did not create.
 */
package io.mimi.sdk.ux.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.ux.R;

/**
 * Binding for a flow step's fragment: the header, content and footer containers, each holding the
 * ViewStub that its section inflates.
 */
public final class MimiFragmentStepBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final FrameLayout headerContainer;

  private MimiFragmentStepBinding(@NonNull View rootView, @NonNull FrameLayout contentContainer, @NonNull FrameLayout footerContainer, @NonNull FrameLayout headerContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.footerContainer = footerContainer;
    this.headerContainer = headerContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentStepBinding bind(@NonNull View rootView) {
    // Lookups go content, footer, header, which is not the on-screen order; the first missing
    // container in that order is the one named in the exception.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // No cast is needed here because the root field is a plain View, so any root class is
      // accepted.
      return new MimiFragmentStepBinding(rootView, contentContainer, footerContainer, headerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
