/*
 * Wraps the view_custom_loading layout, a FrameLayout holding a Lottie animation view and a
 * GZLSimpleImageView, in a typed holder. inflate creates the tree from the layout resource and
 * passes it to bind. bind resolves both children by id, the Lottie view first, and either returns
 * a fully populated holder or throws NullPointerException naming the resource of the missing
 * child. Nothing here picks which of the two views is shown; callers work with the public fields
 * after binding.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;

public final class ViewCustomLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView viewCustomLoadingLottie;

  @NonNull
  public final GZLSimpleImageView viewCustomLoadingResource;

  private ViewCustomLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView viewCustomLoadingLottie,
      @NonNull GZLSimpleImageView viewCustomLoadingResource) {
    this.rootView = rootView;
    this.viewCustomLoadingLottie = viewCustomLoadingLottie;
    this.viewCustomLoadingResource = viewCustomLoadingResource;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated detached and the layout's root params are not fitted to
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so the tree is always created
    // detached and then added by hand below.
    View root = inflater.inflate(R.layout.view_custom_loading, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here, so callers must supply a parent in
      // that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in declaration order. If both children are absent, the error names
    // view_custom_loading_lottie, because that id is checked first and the block is left before
    // the second lookup.
    missingId: {
      id = R.id.view_custom_loading_lottie;
      LottieAnimationView viewCustomLoadingLottie = ViewBindings.findChildViewById(rootView, id);
      if (viewCustomLoadingLottie == null) {
        break missingId;
      }

      id = R.id.view_custom_loading_resource;
      GZLSimpleImageView viewCustomLoadingResource = ViewBindings.findChildViewById(rootView, id);
      if (viewCustomLoadingResource == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view whose root is another type throws
      // ClassCastException.
      return new ViewCustomLoadingBinding((FrameLayout) rootView, viewCustomLoadingLottie,
          viewCustomLoadingResource);
    }
    // This is reached only by breaking out of the block above. getResourceName turns the numeric
    // id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
