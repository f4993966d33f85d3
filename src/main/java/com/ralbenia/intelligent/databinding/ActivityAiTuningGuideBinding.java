/*
 * Binds the views of the activity_ai_tuning_guide layout into a holder of typed, final references.
 * inflate creates the layout, optionally adds it to a parent, and then calls bind. bind resolves
 * each required child by id in a fixed order and builds the holder only when all are found. It
 * stops at the first missing id with an exception naming that id. The root must be a
 * ConstraintLayout; it is cast only after all lookups.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityAiTuningGuideBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; bind fills it with the cast rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Group topNavigationGroup;

  /**
   * The three indicator views are plain Views, looked up separately from indicatorLayout. Any
   * styling of them is left to callers.
   */
  @NonNull
  public final View indicator1;

  @NonNull
  public final View indicator2;

  @NonNull
  public final View indicator3;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final RoundTextView exceptionNotice;

  @NonNull
  public final RoundTextView skip;

  @NonNull
  public final View interrupt;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Assigns each argument as given, with no null or type checks; the annotations do not enforce
   * non-null values.
   */
  public ActivityAiTuningGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group topNavigationGroup, @NonNull View indicator1, @NonNull View indicator2,
      @NonNull View indicator3, @NonNull ImageView back, @NonNull LinearLayout indicatorLayout,
      @NonNull TextView bottomText, @NonNull RoundTextView exceptionNotice,
      @NonNull RoundTextView skip, @NonNull View interrupt, @NonNull ViewPager2 pager) {
    this.rootLayout = rootView;
    this.topNavigationGroup = topNavigationGroup;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.indicator3 = indicator3;
    this.back = back;
    this.indicatorLayout = indicatorLayout;
    this.bottomText = bottomText;
    this.exceptionNotice = exceptionNotice;
    this.skip = skip;
    this.interrupt = interrupt;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Looks up each child in turn. The labeled block lets a null result jump straight to the error
   * path, with id holding the id that was not found.
   */
  @NonNull
  public static ActivityAiTuningGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for reporting: if indicator2 and tv_skip are both absent, only indicator2 is
      // named, because its check runs first.
      id = R.id.gp_top_navigation;
      Group topNavigationGroup = ViewBindings.findChildViewById(rootView, id);
      if (topNavigationGroup == null) {
        break missingId;
      }

      id = R.id.indicator1;
      View indicator1 = ViewBindings.findChildViewById(rootView, id);
      if (indicator1 == null) {
        break missingId;
      }

      id = R.id.indicator2;
      View indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicator3;
      View indicator3 = ViewBindings.findChildViewById(rootView, id);
      if (indicator3 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.layout_indicator;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.tv_bottom;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.tv_exception_notice;
      RoundTextView exceptionNotice = ViewBindings.findChildViewById(rootView, id);
      if (exceptionNotice == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      RoundTextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.view_interrupt;
      View interrupt = ViewBindings.findChildViewById(rootView, id);
      if (interrupt == null) {
        break missingId;
      }

      id = R.id.view_pager_content;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded. A root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new ActivityAiTuningGuideBinding((ConstraintLayout) rootView, topNavigationGroup,
          indicator1, indicator2, indicator3, back, indicatorLayout, bottomText, exceptionNotice,
          skip, interrupt, pager);
    }
    // getResourceName gives the full id name, e.g. package:id/tv_skip, which is appended to the
    // message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the returned root is detached and has no parent-derived layout
   * params.
   */
  @NonNull
  public static ActivityAiTuningGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTuningGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root; adding it by hand
    // keeps bind working on that root. A true flag with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_ai_tuning_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
