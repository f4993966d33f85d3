/*
 * Holds typed references to the views of the activity_gzl_loading layout, whose root is a
 * CardView. inflate builds the view tree and passes it to bind. bind looks up each required child
 * by id and reuses the root itself as miniAppLoadingContainer. It also wraps the included
 * exception layout in its own GzlBlankExceptionUiBinding. A missing child stops binding with a
 * NullPointerException that names its id.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLCapsuleView;

public final class ActivityGzlLoadingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final GZLCapsuleView gzlCapsuleView;

  @NonNull
  public final LottieAnimationView gzlLoadingAnimView;

  @NonNull
  public final GZLSimpleImageView imageMiniLogo;

  @NonNull
  public final LottieAnimationView imagePanelMiniLogo;

  @NonNull
  public final CardView miniAppLoadingContainer;

  /**
   * Nested binding for the included exception layout rather than a plain view.
   */
  @NonNull
  public final GzlBlankExceptionUiBinding miniappLayoutException;

  @NonNull
  public final TextView tvIdeStep;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityGzlLoadingBinding(@NonNull CardView rootView,
      @NonNull GZLCapsuleView gzlCapsuleView, @NonNull LottieAnimationView gzlLoadingAnimView,
      @NonNull GZLSimpleImageView imageMiniLogo, @NonNull LottieAnimationView imagePanelMiniLogo,
      @NonNull CardView miniAppLoadingContainer,
      @NonNull GzlBlankExceptionUiBinding miniappLayoutException, @NonNull TextView tvIdeStep) {
    this.rootView = rootView;
    this.gzlCapsuleView = gzlCapsuleView;
    this.gzlLoadingAnimView = gzlLoadingAnimView;
    this.imageMiniLogo = imageMiniLogo;
    this.imagePanelMiniLogo = imagePanelMiniLogo;
    this.miniAppLoadingContainer = miniAppLoadingContainer;
    this.miniappLayoutException = miniappLayoutException;
    this.tvIdeStep = tvIdeStep;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGzlLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGzlLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand, so bind receives the layout's own
    // root; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_gzl_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGzlLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id looked up, so a break leaves it holding the first missing view's
    // id for the error message.
    missingId: {
      id = R.id.gzl_capsule_view;
      GZLCapsuleView gzlCapsuleView = ViewBindings.findChildViewById(rootView, id);
      if (gzlCapsuleView == null) {
        break missingId;
      }

      id = R.id.gzl_loading_anim_view;
      LottieAnimationView gzlLoadingAnimView = ViewBindings.findChildViewById(rootView, id);
      if (gzlLoadingAnimView == null) {
        break missingId;
      }

      id = R.id.image_mini_logo;
      GZLSimpleImageView imageMiniLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMiniLogo == null) {
        break missingId;
      }

      id = R.id.image_panel_mini_logo;
      LottieAnimationView imagePanelMiniLogo = ViewBindings.findChildViewById(rootView, id);
      if (imagePanelMiniLogo == null) {
        break missingId;
      }

      // The container is the root view itself, so no lookup is made and id is not updated for it.
      CardView miniAppLoadingContainer = (CardView) rootView;

      id = R.id.miniapp_layout_exception;
      View miniappLayoutException = ViewBindings.findChildViewById(rootView, id);
      if (miniappLayoutException == null) {
        break missingId;
      }
      // The included view gets its own binding, whose bind checks the included layout's children
      // and can throw on its own.
      GzlBlankExceptionUiBinding binding_miniappLayoutException = GzlBlankExceptionUiBinding.bind(miniappLayoutException);

      id = R.id.tv_ide_step;
      TextView tvIdeStep = ViewBindings.findChildViewById(rootView, id);
      if (tvIdeStep == null) {
        break missingId;
      }

      // rootView must be a CardView, or this cast throws ClassCastException.
      return new ActivityGzlLoadingBinding((CardView) rootView, gzlCapsuleView, gzlLoadingAnimView,
          imageMiniLogo, imagePanelMiniLogo, miniAppLoadingContainer, binding_miniappLayoutException,
          tvIdeStep);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
