/*
 * Binds the tab page layout variant whose root is an AddOnRootView. It holds a bottom navigation
 * bar, a ViewPager2, the CardView tab container, three FrameLayout plugin containers and a nested
 * loading binding. bind resolves the children in field order, turns loading_container into an
 * ActivityGzlLoadingBinding and takes loftView from the root by a cast. It then builds the
 * instance through the private constructor. The first null lookup ends bind with a
 * NullPointerException naming that id, so a returned binding has no null fields.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenlanex.smart.gzlminiapp.R;
import com.calverex.smart.panel.common.api.addon.AddOnRootView;

public final class ActivityTabPage2Binding implements ViewBinding {
  @NonNull
  private final AddOnRootView rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ActivityGzlLoadingBinding loadingContainer;

  @NonNull
  public final AddOnRootView loftView;

  @NonNull
  public final CardView miniappTabContainer;

  @NonNull
  public final FrameLayout panelPluginsContainer;

  @NonNull
  public final FrameLayout panelPluginsContainerBar;

  @NonNull
  public final FrameLayout panelPluginsContainerSafe;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityTabPage2Binding(@NonNull AddOnRootView rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ActivityGzlLoadingBinding loadingContainer,
      @NonNull AddOnRootView loftView, @NonNull CardView miniappTabContainer,
      @NonNull FrameLayout panelPluginsContainer, @NonNull FrameLayout panelPluginsContainerBar,
      @NonNull FrameLayout panelPluginsContainerSafe, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.loadingContainer = loadingContainer;
    this.loftView = loftView;
    this.miniappTabContainer = miniappTabContainer;
    this.panelPluginsContainer = panelPluginsContainer;
    this.panelPluginsContainerBar = panelPluginsContainerBar;
    this.panelPluginsContainerSafe = panelPluginsContainerSafe;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public AddOnRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabPage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps the binding rooted at the
    // AddOnRootView rather than parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tab_page2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabPage2Binding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // bottom_nav is checked first, so a layout missing both bottom_nav and viewPager reports
    // bottom_nav, and the remaining ids are not looked up at all.
    missingId: {
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.loading_container;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }
      ActivityGzlLoadingBinding binding_loadingContainer = ActivityGzlLoadingBinding.bind(loadingContainer);

      // A cast rather than a lookup is needed because findChildViewById searches only descendants;
      // loftView and getRoot therefore return the same AddOnRootView.
      AddOnRootView loftView = (AddOnRootView) rootView;

      id = R.id.miniapp_tab_container;
      CardView miniappTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniappTabContainer == null) {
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

      // viewPager is the last lookup; reaching the constructor means all seven child lookups
      // succeeded.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast a second time here; both casts yield the object stored in rootView and
      // loftView.
      return new ActivityTabPage2Binding((AddOnRootView) rootView, bottomNav,
          binding_loadingContainer, loftView, miniappTabContainer, panelPluginsContainer,
          panelPluginsContainerBar, panelPluginsContainerSafe, viewPager);
    }
    // id holds whichever of the seven lookups failed, and getResourceName expands it to the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
