/*
 * Binds the single page layout variant whose root is an AddOnRootView, keeping typed references to
 * a nested loading binding, a CardView container and three FrameLayout plugin containers. bind
 * first resolves the loading_container child and hands it to ActivityGzlLoadingBinding.bind, so
 * that binding resolves the loading view's own children. It then looks up the remaining containers
 * in order. Any lookup in this class that returns null stops bind with a NullPointerException
 * naming that id; on success every field is non-null.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.calverex.smart.panel.common.api.addon.AddOnRootView;

public final class ActivitySinglePage2Binding implements ViewBinding {
  @NonNull
  private final AddOnRootView rootView;

  /**
   * A nested binding rather than a plain view, built from the child with id loading_container.
   */
  @NonNull
  public final ActivityGzlLoadingBinding loadingContainer;

  /**
   * Holds the root itself, the same object getRoot returns, not a separate child.
   */
  @NonNull
  public final AddOnRootView loftView;

  @NonNull
  public final CardView miniappContainer;

  @NonNull
  public final FrameLayout panelPluginsContainer;

  @NonNull
  public final FrameLayout panelPluginsContainerBar;

  @NonNull
  public final FrameLayout panelPluginsContainerSafe;

  private ActivitySinglePage2Binding(@NonNull AddOnRootView rootView,
      @NonNull ActivityGzlLoadingBinding loadingContainer, @NonNull AddOnRootView loftView,
      @NonNull CardView miniappContainer, @NonNull FrameLayout panelPluginsContainer,
      @NonNull FrameLayout panelPluginsContainerBar,
      @NonNull FrameLayout panelPluginsContainerSafe) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loftView = loftView;
    this.miniappContainer = miniappContainer;
    this.panelPluginsContainer = panelPluginsContainer;
    this.panelPluginsContainerBar = panelPluginsContainerBar;
    this.panelPluginsContainerSafe = panelPluginsContainerSafe;
  }

  @Override
  @NonNull
  public AddOnRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySinglePage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySinglePage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the binding stays rooted at the AddOnRootView; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_single_page2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySinglePage2Binding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      id = R.id.loading_container;
      // Looked up as a plain View because its typed fields come from the nested binding below, not
      // from this class.
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }
      // Runs before the later lookups, so any exception it throws for the loading layout surfaces
      // before miniapp_container or the plugin containers are checked.
      ActivityGzlLoadingBinding binding_loadingContainer = ActivityGzlLoadingBinding.bind(loadingContainer);

      // findChildViewById never returns the root, so loftView is filled by casting rootView; a
      // root that is not an AddOnRootView throws ClassCastException here, after loading_container
      // was found.
      AddOnRootView loftView = (AddOnRootView) rootView;

      id = R.id.miniapp_container;
      CardView miniappContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniappContainer == null) {
        break missingId;
      }

      id = R.id.panel_plugins_container;
      FrameLayout panelPluginsContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelPluginsContainer == null) {
        break missingId;
      }

      id = R.id.panel_plugins_container_bar;
      FrameLayout panelPluginsContainerBar = ViewBindings.findChildViewById(rootView, id);
      if (panelPluginsContainerBar == null) {
        break missingId;
      }

      id = R.id.panel_plugins_container_safe;
      FrameLayout panelPluginsContainerSafe = ViewBindings.findChildViewById(rootView, id);
      if (panelPluginsContainerSafe == null) {
        break missingId;
      }

      // rootView is cast again for the root field; it and loftView end up as the same object.
      return new ActivitySinglePage2Binding((AddOnRootView) rootView, binding_loadingContainer,
          loftView, miniappContainer, panelPluginsContainer, panelPluginsContainerBar,
          panelPluginsContainerSafe);
    }
    // id still holds the last lookup attempted, so a layout without panel_plugins_container_bar,
    // for example, produces a message naming that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
