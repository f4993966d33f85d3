/*
 * Gives typed access to the views of the to-do screen layout. The static bind method looks up six
 * required child views by resource id, in a fixed order. Only when every lookup succeeds does it
 * call the constructor, which keeps the views as final fields next to the root. getRoot returns
 * that root so a fragment can use it as its content view. A layout that lacks any of these ids
 * makes bind throw rather than return a partly filled binding.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ralbenia.intelligent.R;
import com.google.android.material.tabs.TabLayout;

/**
 * AI录音待办页面的ViewBinding类
 */
public final class FragmentAiRecordTodoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView todayDeadlineIcon;

  @NonNull
  public final LinearLayout tabsLayout;

  @NonNull
  public final LinearLayout todayFilterLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the views exactly as passed, with no null checks, so bind is the only path here that
   * ensures each field is non-null.
   */
  public FragmentAiRecordTodoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView todayDeadlineIcon, @NonNull LinearLayout tabsLayout,
      @NonNull LinearLayout todayFilterLayout, @NonNull TabLayout tabLayout,
      @NonNull TextView titleText, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.todayDeadlineIcon = todayDeadlineIcon;
    this.tabsLayout = tabsLayout;
    this.todayFilterLayout = todayFilterLayout;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiRecordTodoBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that after a break it still holds the id whose
    // lookup failed, which the error message then reports.
    int id;
    missingId: {
      id = R.id.iv_today_deadline;
      // The result type comes from the variable, so a view with this id but of another class fails
      // with a ClassCastException at this assignment instead of giving null.
      ImageView todayDeadlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (todayDeadlineIcon == null) {
        break missingId;
      }

      id = R.id.layout_tabs;
      LinearLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      id = R.id.layout_today_filter;
      LinearLayout todayFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (todayFilterLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException even after all six lookups have succeeded.
      return new FragmentAiRecordTodoBinding((ConstraintLayout) rootView, todayDeadlineIcon,
          tabsLayout, todayFilterLayout, tabLayout, titleText, viewPager);
    }
    // Example: if the first four lookups succeed and tv_title is absent, id equals R.id.tv_title
    // and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
