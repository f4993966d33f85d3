/*
 * Holds typed references to a ConstraintLayout root and ten views below it, among them an
 * EditText, a FrameLayout, a ScrollView and a NavigateTabBar. Callers either inflate the layout
 * resource through one of the inflate overloads, both of which end in bind, or pass an existing
 * tree straight to bind. bind finds each view by ID in a fixed order and then either builds the
 * binding or throws a NullPointerException naming the first absent ID. rootLayout is not looked
 * up; it is the root itself, so when built through bind it and rootView are the same object.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;

public final class ActivityAiRecordMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etSummaryHint;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivSummarySend;

  @NonNull
  public final ConstraintLayout layoutSummary;

  @NonNull
  public final NavigateTabBar navigateAiRecord;

  /**
   * When built through bind, this is the same object as rootView, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only assigns fields; no argument is checked for null here.
   */
  public ActivityAiRecordMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSummaryHint, @NonNull FrameLayout flContainer,
      @NonNull ImageView ivBack, @NonNull ImageView ivSetting,
      @NonNull ImageView ivSummarySend, @NonNull ConstraintLayout layoutSummary,
      @NonNull NavigateTabBar navigateAiRecord, @NonNull ConstraintLayout rootLayout,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout topBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etSummaryHint = etSummaryHint;
    this.flContainer = flContainer;
    this.ivBack = ivBack;
    this.ivSetting = ivSetting;
    this.ivSummarySend = ivSummarySend;
    this.layoutSummary = layoutSummary;
    this.navigateAiRecord = navigateAiRecord;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.topBar = topBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiRecordMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiRecordMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params, and the false flag stops inflate from
    // attaching; any attaching happens on the next line, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ai_record_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id assignment comes before its lookup, so on a null result the break leaves id naming
   * that view. For example, if et_summary_hint and fl_container are found but iv_back is not, the
   * exception names iv_back and the remaining lookups never run.
   */
  @NonNull
  public static ActivityAiRecordMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_summary_hint;
      EditText etSummaryHint = ViewBindings.findChildViewById(rootView, id);
      if (etSummaryHint == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_summary_send;
      ImageView ivSummarySend = ViewBindings.findChildViewById(rootView, id);
      if (ivSummarySend == null) {
        break missingId;
      }

      id = R.id.layout_summary;
      ConstraintLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.navigate_ai_record;
      NavigateTabBar navigateAiRecord = ViewBindings.findChildViewById(rootView, id);
      if (navigateAiRecord == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, so a root of another type throws
      // ClassCastException at this point, but only after the seven lookups before it have
      // succeeded.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityAiRecordMainBinding((ConstraintLayout) rootView, etSummaryHint,
          flContainer, ivBack, ivSetting, ivSummarySend, layoutSummary, navigateAiRecord,
          rootLayout, scrollView, topBar, tvTitle);
    }
    // Runs only after a break; getResourceName turns the numeric ID into its full resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
