/*
 * Gives typed, named access to the views of the miniapp_fragment_external layout, whose root is an
 * AddOnRootView rather than a plain FrameLayout. The inflate overloads inflate the layout and pass
 * the root to bind. bind looks up each required child by id in a fixed order, turns the included
 * sub-layouts into nested bindings and passes all of them to the private constructor. The first
 * absent view stops binding with a NullPointerException carrying its resource name, so a returned
 * binding has no null field. It has the same members as the base fragment binding plus two panel
 * plugin FrameLayouts.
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
import com.calverex.smart.panel.common.api.addon.AddOnRootView;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;

/**
 * Built only through bind, because the constructor is private; fields are final and set once, so
 * an instance stays tied to the tree it was bound from.
 */
public final class MiniappFragmentExternalBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts the incoming view to AddOnRootView, so a root of any other
   * type ends in ClassCastException, not in the missing-view error.
   */
  @NonNull
  private final AddOnRootView rootView;

  @NonNull
  public final CustomLoadingView fragmentContainerCustomLoading;

  @NonNull
  public final GZLCapsuleView gzlCapsuleView;

  /**
   * Same object as rootView, typed as AddOnRootView: bind casts the root instead of searching for
   * it.
   */
  @NonNull
  public final AddOnRootView gzlFragmentRoot;

  @NonNull
  public final CustomLongClickView gzlMoreView;

  @NonNull
  public final GZLSimpleImageView gzlPageBackground;

  @NonNull
  public final GZLNavigationBar gzlToolbar;

  /**
   * This field, miniappLayoutSkeleton, sameLoadingView and swipeRefreshHeader are nested bindings.
   * Each wraps the child view found under its id, giving typed access to the children of that
   * included layout.
   */
  @NonNull
  public final GzlBlankExceptionUiBinding miniappLayoutException;

  @NonNull
  public final GzlSimSkeletonUiBinding miniappLayoutSkeleton;

  /**
   * This field and panelPluginsContainerSafe are required children: bind fails if either id is
   * absent from the inflated tree.
   */
  @NonNull
  public final FrameLayout panelPluginsContainer;

  @NonNull
  public final FrameLayout panelPluginsContainerSafe;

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
   * Inflates with no parent: the root is left detached and gets no layout params from a container.
   */
  @NonNull
  public static MiniappFragmentExternalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniappFragmentExternalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so that it returns the layout root instead of parent, as bind
    // requires; parent only supplies layout params here. attachToParent true with a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.miniapp_fragment_external, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public AddOnRootView getRoot() {
    return rootView;
  }

  /**
   * Called only from bind, once every looked-up argument has passed its null check.
   */
  private MiniappFragmentExternalBinding(@NonNull AddOnRootView rootView,
      @NonNull CustomLoadingView fragmentContainerCustomLoading,
      @NonNull GZLCapsuleView gzlCapsuleView, @NonNull AddOnRootView gzlFragmentRoot,
      @NonNull CustomLongClickView gzlMoreView, @NonNull GZLSimpleImageView gzlPageBackground,
      @NonNull GZLNavigationBar gzlToolbar,
      @NonNull GzlBlankExceptionUiBinding miniappLayoutException,
      @NonNull GzlSimSkeletonUiBinding miniappLayoutSkeleton,
      @NonNull FrameLayout panelPluginsContainer,
      @NonNull FrameLayout panelPluginsContainerSafe,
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
    this.panelPluginsContainer = panelPluginsContainer;
    this.panelPluginsContainerSafe = panelPluginsContainerSafe;
    this.progressWebviewLoading = progressWebviewLoading;
    this.sameLoadingView = sameLoadingView;
    this.swipeLayoutContainer = swipeLayoutContainer;
    this.swipeLoadMoreFooter = swipeLoadMoreFooter;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.tvExperienceTag = tvExperienceTag;
    this.webviewContainer = webviewContainer;
  }

  @NonNull
  public static MiniappFragmentExternalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each search. When a lookup returns null, the break leaves this block with
    // id naming that view, and the lines after the block build the error from it. Because the
    // checks run in order, only the first missing view is named even if several are absent.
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

      // Taken by cast, not by lookup, because findChildViewById searches only among the root's
      // children and their subtrees and would never return the root.
      AddOnRootView gzlFragmentRoot = (AddOnRootView) rootView;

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
      // The nested binding, not the raw included view, is what the constructor receives and the
      // field keeps.
      GzlBlankExceptionUiBinding binding_miniappLayoutException = GzlBlankExceptionUiBinding.bind(miniappLayoutException);

      id = R.id.miniapp_layout_skeleton;
      View miniappLayoutSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (miniappLayoutSkeleton == null) {
        break missingId;
      }
      GzlSimSkeletonUiBinding binding_miniappLayoutSkeleton = GzlSimSkeletonUiBinding.bind(miniappLayoutSkeleton);

      id = R.id.panel_plugins_container;
      FrameLayout panelPluginsContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelPluginsContainer == null) {
        break missingId;
      }

      id = R.id.panel_plugins_container_safe;
      FrameLayout panelPluginsContainerSafe = ViewBindings.findChildViewById(rootView, id);
      if (panelPluginsContainerSafe == null) {
        break missingId;
      }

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

      // This id is taken from com.calverex.smart.miniapp.R, so renaming the id in that library
      // breaks this lookup.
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

      // Reached only if all lookups succeed; rootView is cast to AddOnRootView for the root
      // parameter, and gzlFragmentRoot carries the same object.
      return new MiniappFragmentExternalBinding((AddOnRootView) rootView, fragmentContainerCustomLoading,
          gzlCapsuleView, gzlFragmentRoot, gzlMoreView, gzlPageBackground, gzlToolbar,
          binding_miniappLayoutException, binding_miniappLayoutSkeleton, panelPluginsContainer,
          panelPluginsContainerSafe, progressWebviewLoading, binding_sameLoadingView,
          swipeLayoutContainer, swipeLoadMoreFooter, binding_swipeRefreshHeader, tvExperienceTag,
          webviewContainer);
    }
    // Example: if panel_plugins_container_safe is absent, id still holds
    // R.id.panel_plugins_container_safe. The exception text is the prefix plus that id's full
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
