/*
 * Binds a tabbed screen layout rooted at a ConstraintLayout, exposing its toolbar, tab strip, view
 * pager, divider and a constraint Group. bind resolves these beneath the given root in a fixed
 * order and constructs the instance. The first missing ID ends the lookups with a
 * NullPointerException that names it. getRoot returns the root that bind received.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityAiTranslationRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * A ConstraintLayout Group: changing its visibility changes the visibility of the views it
   * references.
   */
  @NonNull
  public final Group tabLayoutGroup;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final ViewPager2 viewpager;

  public ActivityAiTranslationRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull Group tabLayoutGroup, @NonNull ConstraintLayout clRoot,
      @NonNull TabLayout tablayout, @NonNull ComToolBar toolbar, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.divider = divider;
    this.tabLayoutGroup = tabLayoutGroup;
    this.clRoot = clRoot;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTranslationRecordBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the code after the labeled block can report which
    // view was missing.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_tablayout;
      Group tabLayoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutGroup == null) {
        break missingId;
      }

      // Obtained by cast rather than lookup, because the search covers only views beneath the
      // root, so clRoot and rootView end up as the same object. A root of another type throws
      // ClassCastException here, once divider and group_tablayout have been found.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityAiTranslationRecordBinding((ConstraintLayout) rootView, divider,
          tabLayoutGroup, clRoot, tablayout, toolbar, viewpager);
    }
    // Reached only by a break. For example, with no viewpager in the layout, id is R.id.viewpager
    // and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
