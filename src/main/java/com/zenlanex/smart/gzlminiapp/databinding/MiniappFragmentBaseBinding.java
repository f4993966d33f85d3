/*
 * Gives typed, named access to the views of the miniapp_fragment_base layout, so callers avoid
 * repeated id lookups. Both inflate overloads inflate the layout and pass its root to bind. bind
 * finds each required child by id, wraps the included sub-layouts in their own binding classes and
 * hands everything to the private constructor. If any required view is absent, no binding is
 * returned and a NullPointerException naming that id is thrown instead, so every field of a
 * returned instance is non-null.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.loading.CustomLoadingView;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.CustomLongClickView;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLCapsuleView;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;

/**
 * Instances come only from bind, because the constructor is private; every field is final, so one
 * instance describes one inflated view tree for its whole life.
 */
public final class MiniappFragmentBaseBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to FrameLayout, so passing a root of another
   * type fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomLoadingView fragmentContainerCustomLoading;

  @NonNull
  public final GZLCapsuleView gzlCapsuleView;

  /**
   * Same object as rootView: bind takes the root itself instead of searching for it, so this field
   * and getRoot refer to one view.
   */
  @NonNull
  public final FrameLayout gzlFragmentRoot;

  @NonNull
  public final CustomLongClickView gzlMoreView;

  @NonNull
  public final GZLSimpleImageView gzlPageBackground;

  @NonNull
  public final GZLNavigationBar gzlToolbar;

  /**
   * This field and the other three binding-typed fields hold nested bindings for included layouts,
   * built from the child view found by id. Callers reach the included children through them, not
   * through a raw View.
   */
  @NonNull
  public final GzlBlankExceptionUiBinding miniappLayoutException;

  @NonNull
  public final GzlSimSkeletonUiBinding miniappLayoutSkeleton;

  @NonNull
  public final ProgressBar progressWebviewLoading;

  @NonNull
  public final GzlCustomLoadingBinding sameLoadingView;

  @NonNull
  public final SwipeToLoadLayout swipeLayoutContainer;

  @NonNull
  public final View swipeLoadMoreFooter;

  @NonNull
  public final MiniappCustomRefreshHeaderBinding swipeRefreshHeader;

  @NonNull
  public final TextView tvExperienceTag;

  @NonNull
  public final FrameLayout webviewContainer;

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container.
   */
  @NonNull
  public static MiniappFragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniappFragmentBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so it returns the layout root rather than parent,
    // which bind needs. parent, when given, still supplies the layout params. With attachToParent
    // true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.miniapp_fragment_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only bind calls this, after it has checked each looked-up argument for null.
   */
  private MiniappFragmentBaseBinding(@NonNull FrameLayout rootView,
      @NonNull CustomLoadingView fragmentContainerCustomLoading,
      @NonNull GZLCapsuleView gzlCapsuleView, @NonNull FrameLayout gzlFragmentRoot,
      @NonNull CustomLongClickView gzlMoreView, @NonNull GZLSimpleImageView gzlPageBackground,
      @NonNull GZLNavigationBar gzlToolbar, @NonNull GzlBlankExceptionUiBinding miniappLayoutException,
      @NonNull GzlSimSkeletonUiBinding miniappLayoutSkeleton,
      @NonNull ProgressBar progressWebviewLoading,
      @NonNull GzlCustomLoadingBinding sameLoadingView,
      @NonNull SwipeToLoadLayout swipeLayoutContainer, @NonNull View swipeLoadMoreFooter,
      @NonNull MiniappCustomRefreshHeaderBinding swipeRefreshHeader,
      @NonNull TextView tvExperienceTag, @NonNull FrameLayout webviewContainer) {
    this.rootView = rootView;
    this.fragmentContainerCustomLoading = fragmentContainerCustomLoading;
    this.gzlCapsuleView = gzlCapsuleView;
    this.gzlFragmentRoot = gzlFragmentRoot;
    this.gzlMoreView = gzlMoreView;
    this.gzlPageBackground = gzlPageBackground;
    this.gzlToolbar = gzlToolbar;
    this.miniappLayoutException = miniappLayoutException;
    this.miniappLayoutSkeleton = miniappLayoutSkeleton;
    this.progressWebviewLoading = progressWebviewLoading;
    this.sameLoadingView = sameLoadingView;
    this.swipeLayoutContainer = swipeLayoutContainer;
    this.swipeLoadMoreFooter = swipeLoadMoreFooter;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.tvExperienceTag = tvExperienceTag;
    this.webviewContainer = webviewContainer;
  }

  @NonNull
  public static MiniappFragmentBaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before searching. A null result breaks out of this labelled block
    // with id still naming the failed view, and the code after the block turns that id into the
    // error message. Lookups run in the order below, so the first missing one is reported.
    missingId: {
      id = R.id.fragment_container_custom_loading;
      CustomLoadingView fragmentContainerCustomLoading = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerCustomLoading == null) {
        break missingId;
      }

      id = R.id.gzl_capsule_view;
      GZLCapsuleView gzlCapsuleView = ViewBindings.findChildViewById(rootView, id);
      if (gzlCapsuleView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only the root's
      // children and their subtrees, never the root itself.
      FrameLayout gzlFragmentRoot = (FrameLayout) rootView;

      id = R.id.gzl_more_view;
      CustomLongClickView gzlMoreView = ViewBindings.findChildViewById(rootView, id);
      if (gzlMoreView == null) {
        break missingId;
      }

      id = R.id.gzl_page_background;
      GZLSimpleImageView gzlPageBackground = ViewBindings.findChildViewById(rootView, id);
      if (gzlPageBackground == null) {
        break missingId;
      }

      id = R.id.gzl_toolbar;
      GZLNavigationBar gzlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (gzlToolbar == null) {
        break missingId;
      }

      id = R.id.miniapp_layout_exception;
      View miniappLayoutException = ViewBindings.findChildViewById(rootView, id);
      if (miniappLayoutException == null) {
        break missingId;
      }
      // Only the wrapper is kept; the raw included view is reachable through the nested binding's
      // getRoot.
      GzlBlankExceptionUiBinding binding_miniappLayoutException = GzlBlankExceptionUiBinding.bind(miniappLayoutException);

      id = R.id.miniapp_layout_skeleton;
      View miniappLayoutSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (miniappLayoutSkeleton == null) {
        break missingId;
      }
      GzlSimSkeletonUiBinding binding_miniappLayoutSkeleton = GzlSimSkeletonUiBinding.bind(miniappLayoutSkeleton);

      id = R.id.progress_webview_loading;
      ProgressBar progressWebviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressWebviewLoading == null) {
        break missingId;
      }

      id = R.id.same_loading_view;
      View sameLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (sameLoadingView == null) {
        break missingId;
      }
      GzlCustomLoadingBinding binding_sameLoadingView = GzlCustomLoadingBinding.bind(sameLoadingView);

      id = R.id.swipe_layout_container;
      SwipeToLoadLayout swipeLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayoutContainer == null) {
        break missingId;
      }

      id = R.id.swipe_load_more_footer;
      View swipeLoadMoreFooter = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadMoreFooter == null) {
        break missingId;
      }

      // This id comes from com.calverex.smart.miniapp.R, not this module's R, so that library's
      // resources define it.
      id = com.calverex.smart.miniapp.R.id.swipe_refresh_header;
      View swipeRefreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshHeader == null) {
        break missingId;
      }
      MiniappCustomRefreshHeaderBinding binding_swipeRefreshHeader = MiniappCustomRefreshHeaderBinding.bind(swipeRefreshHeader);

      id = R.id.tv_experience_tag;
      TextView tvExperienceTag = ViewBindings.findChildViewById(rootView, id);
      if (tvExperienceTag == null) {
        break missingId;
      }

      id = R.id.webview_container;
      FrameLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is cast again for the rootView
      // parameter, and gzlFragmentRoot passes the same object.
      return new MiniappFragmentBaseBinding((FrameLayout) rootView, fragmentContainerCustomLoading,
          gzlCapsuleView, gzlFragmentRoot, gzlMoreView, gzlPageBackground, gzlToolbar,
          binding_miniappLayoutException, binding_miniappLayoutSkeleton, progressWebviewLoading,
          binding_sameLoadingView, swipeLayoutContainer, swipeLoadMoreFooter,
          binding_swipeRefreshHeader, tvExperienceTag, webviewContainer);
    }
    // Example: if tv_experience_tag is absent, id still holds R.id.tv_experience_tag, and the
    // message is the prefix followed by that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
