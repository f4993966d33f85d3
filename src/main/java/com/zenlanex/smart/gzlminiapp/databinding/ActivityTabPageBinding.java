/*
 * Binds the tab page layout whose root is a LoftView. It holds a BottomNavigationView, a
 * ViewPager2, the CardView tab container and a nested loading binding, plus loftView, which is the
 * root itself. Both inflate methods defer to bind, which checks bottom_nav, loading_container,
 * miniapp_tab_container and viewPager in that order. It throws a NullPointerException naming the
 * first one not found.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenlanex.smart.gzlminiapp.R;
import com.calverex.smart.uibizcomponents.pull.ui.LoftView;

public final class ActivityTabPageBinding implements ViewBinding {
  @NonNull
  private final LoftView rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ActivityGzlLoadingBinding loadingContainer;

  @NonNull
  public final LoftView loftView;

  @NonNull
  public final CardView miniappTabContainer;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityTabPageBinding(@NonNull LoftView rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ActivityGzlLoadingBinding loadingContainer,
      @NonNull LoftView loftView, @NonNull CardView miniappTabContainer,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.loadingContainer = loadingContainer;
    this.loftView = loftView;
    this.miniappTabContainer = miniappTabContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LoftView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding by hand keeps the binding rooted at the LoftView
    // rather than at parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_tab_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      // Only four ids can be reported from this bind: bottom_nav, loading_container,
      // miniapp_tab_container and viewPager.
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

      // The root cast happens after two lookups, so a root that is not a LoftView but has
      // bottom_nav and loading_container fails here with ClassCastException.
      LoftView loftView = (LoftView) rootView;

      id = R.id.miniapp_tab_container;
      CardView miniappTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniappTabContainer == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; rootView and loftView are stored as the same
      // object.
      return new ActivityTabPageBinding((LoftView) rootView, bottomNav, binding_loadingContainer,
          loftView, miniappTabContainer, viewPager);
    }
    // With bottom_nav, loading_container and miniapp_tab_container present but viewPager absent,
    // id is R.id.viewPager here, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
