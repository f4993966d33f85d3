/*
 * Holds typed references to the views of a layout whose root is a LinearLayout, so callers can use
 * them without looking each one up themselves. The static bind method is the path that fills the
 * object: it checks each required child ID in a fixed order against the given root and returns a
 * new instance only if every lookup succeeds. Otherwise it throws a NullPointerException naming
 * the first ID that was not found. llContainer is not looked up at all; bind casts the root
 * itself, so after bind it is the same object as rootView, which getRoot returns.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

/**
 * Each public field is final and set once in the constructor, so a binding always refers to the
 * same views for its whole life.
 */
public final class ActivityHearingHealthBinding implements ViewBinding {
  /**
   * Returned by getRoot; when built by bind this is the very view passed in, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RoundLinearLayout dbLayout;

  @NonNull
  public final View emptyView1;

  @NonNull
  public final View emptyView2;

  /**
   * A ConstraintLayout Group does not draw anything itself; it refers to other views by ID, which
   * is how a whole set of views can be shown or hidden together.
   */
  @NonNull
  public final Group groupDisturb;

  @NonNull
  public final ImageView imBack;

  @NonNull
  public final ImageView ivListen;

  @NonNull
  public final LinearLayout layoutContain;

  @NonNull
  public final LinearLayout layoutEndTime;

  @NonNull
  public final FrameLayout layoutListen;

  @NonNull
  public final ConstraintLayout layoutProtect;

  @NonNull
  public final LinearLayout layoutStartTime;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final View lineView1;

  @NonNull
  public final View lineView2;

  @NonNull
  public final View lineView3;

  /**
   * When created by bind, this is the root view cast to LinearLayout rather than a child found by
   * ID, so it aliases rootView.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final DisTouchAbleSwitchButton sbDisturbRight;

  @NonNull
  public final DisTouchAbleSwitchButton sbRight;

  @NonNull
  public final DisTouchAbleSwitchButton swRight;

  @NonNull
  public final TextView tvClick;

  @NonNull
  public final TextView tvDbDes;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvDisturbSub;

  @NonNull
  public final TextView tvDisturbTitle;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  public ActivityHearingHealthBinding(@NonNull LinearLayout rootView,
      @NonNull RoundLinearLayout dbLayout, @NonNull View emptyView1, @NonNull View emptyView2,
      @NonNull Group groupDisturb, @NonNull ImageView imBack, @NonNull ImageView ivListen,
      @NonNull LinearLayout layoutContain, @NonNull LinearLayout layoutEndTime,
      @NonNull FrameLayout layoutListen, @NonNull ConstraintLayout layoutProtect,
      @NonNull LinearLayout layoutStartTime, @NonNull LinearLayout layoutTime,
      @NonNull View lineView1, @NonNull View lineView2, @NonNull View lineView3,
      @NonNull LinearLayout llContainer, @NonNull RecyclerView rvList,
      @NonNull DisTouchAbleSwitchButton sbDisturbRight, @NonNull DisTouchAbleSwitchButton sbRight,
      @NonNull DisTouchAbleSwitchButton swRight, @NonNull TextView tvClick,
      @NonNull TextView tvDbDes, @NonNull TextView tvDes, @NonNull TextView tvDisturbSub,
      @NonNull TextView tvDisturbTitle, @NonNull TextView tvEndTime, @NonNull TextView tvName,
      @NonNull TextView tvStartTime, @NonNull TextView tvSub, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dbLayout = dbLayout;
    this.emptyView1 = emptyView1;
    this.emptyView2 = emptyView2;
    this.groupDisturb = groupDisturb;
    this.imBack = imBack;
    this.ivListen = ivListen;
    this.layoutContain = layoutContain;
    this.layoutEndTime = layoutEndTime;
    this.layoutListen = layoutListen;
    this.layoutProtect = layoutProtect;
    this.layoutStartTime = layoutStartTime;
    this.layoutTime = layoutTime;
    this.lineView1 = lineView1;
    this.lineView2 = lineView2;
    this.lineView3 = lineView3;
    this.llContainer = llContainer;
    this.rvList = rvList;
    this.sbDisturbRight = sbDisturbRight;
    this.sbRight = sbRight;
    this.swRight = swRight;
    this.tvClick = tvClick;
    this.tvDbDes = tvDbDes;
    this.tvDes = tvDes;
    this.tvDisturbSub = tvDisturbSub;
    this.tvDisturbTitle = tvDisturbTitle;
    this.tvEndTime = tvEndTime;
    this.tvName = tvName;
    this.tvStartTime = tvStartTime;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The passed view must be a LinearLayout, since it is cast to one both for llContainer and for
   * the constructor's first argument. A wrong type only fails with ClassCastException if all
   * fourteen lookups before the llContainer cast succeed; a missing child earlier in the list is
   * reported first.
   */
  @NonNull
  public static ActivityHearingHealthBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // Labelled block: every failed lookup breaks out past the return to the throw below, so the
    // return at the end of the block is the only way out without an exception.
    missingId: {
      // The order of these lookups decides which ID is reported when several views are missing:
      // only the first missing one in this order is named.
      id = R.id.db_layout;
      // ViewBindings.findChildViewById searches the root's child views and their descendants, not
      // the root itself, and casts the match to the variable's type without a check. A view with
      // the right ID but the wrong class therefore fails here with ClassCastException, not with
      // the missing-view error.
      RoundLinearLayout dbLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbLayout == null) {
        break missingId;
      }

      id = R.id.empty_view1;
      View emptyView1 = ViewBindings.findChildViewById(rootView, id);
      if (emptyView1 == null) {
        break missingId;
      }

      id = R.id.empty_view2;
      View emptyView2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyView2 == null) {
        break missingId;
      }

      id = R.id.group_disturb;
      Group groupDisturb = ViewBindings.findChildViewById(rootView, id);
      if (groupDisturb == null) {
        break missingId;
      }

      id = R.id.im_back;
      ImageView imBack = ViewBindings.findChildViewById(rootView, id);
      if (imBack == null) {
        break missingId;
      }

      id = R.id.iv_listen;
      ImageView ivListen = ViewBindings.findChildViewById(rootView, id);
      if (ivListen == null) {
        break missingId;
      }

      id = R.id.layout_contain;
      LinearLayout layoutContain = ViewBindings.findChildViewById(rootView, id);
      if (layoutContain == null) {
        break missingId;
      }

      id = R.id.layout_end_time;
      LinearLayout layoutEndTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutEndTime == null) {
        break missingId;
      }

      id = R.id.layout_listen;
      FrameLayout layoutListen = ViewBindings.findChildViewById(rootView, id);
      if (layoutListen == null) {
        break missingId;
      }

      id = R.id.layout_protect;
      ConstraintLayout layoutProtect = ViewBindings.findChildViewById(rootView, id);
      if (layoutProtect == null) {
        break missingId;
      }

      id = R.id.layout_start_time;
      LinearLayout layoutStartTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartTime == null) {
        break missingId;
      }

      id = R.id.layout_time;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.line_view1;
      View lineView1 = ViewBindings.findChildViewById(rootView, id);
      if (lineView1 == null) {
        break missingId;
      }

      id = R.id.line_view2;
      View lineView2 = ViewBindings.findChildViewById(rootView, id);
      if (lineView2 == null) {
        break missingId;
      }

      id = R.id.line_view3;
      View lineView3 = ViewBindings.findChildViewById(rootView, id);
      if (lineView3 == null) {
        break missingId;
      }

      // No lookup and no null check here: rootView is already non-null, and findChildViewById
      // would not match the root's own ID anyway.
      LinearLayout llContainer = (LinearLayout) rootView;

      // Lookups resume after the root cast, so a missing rv_list or any later view is still
      // reported with its ID.
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.sb_disturb_right;
      DisTouchAbleSwitchButton sbDisturbRight = ViewBindings.findChildViewById(rootView, id);
      if (sbDisturbRight == null) {
        break missingId;
      }

      id = R.id.sb_right;
      DisTouchAbleSwitchButton sbRight = ViewBindings.findChildViewById(rootView, id);
      if (sbRight == null) {
        break missingId;
      }

      id = R.id.sw_right;
      DisTouchAbleSwitchButton swRight = ViewBindings.findChildViewById(rootView, id);
      if (swRight == null) {
        break missingId;
      }

      id = R.id.tv_click;
      TextView tvClick = ViewBindings.findChildViewById(rootView, id);
      if (tvClick == null) {
        break missingId;
      }

      id = R.id.tv_db_des;
      TextView tvDbDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDbDes == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_disturb_sub;
      TextView tvDisturbSub = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturbSub == null) {
        break missingId;
      }

      id = R.id.tv_disturb_title;
      TextView tvDisturbTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturbTitle == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the constructor's first argument; it is the same object
      // as llContainer.
      return new ActivityHearingHealthBinding((LinearLayout) rootView, dbLayout, emptyView1,
          emptyView2, groupDisturb, imBack, ivListen, layoutContain, layoutEndTime, layoutListen,
          layoutProtect, layoutStartTime, layoutTime, lineView1, lineView2, lineView3, llContainer,
          rvList, sbDisturbRight, sbRight, swRight, tvClick, tvDbDes, tvDes, tvDisturbSub,
          tvDisturbTitle, tvEndTime, tvName, tvStartTime, tvSub, tvTitle);
    }
    // id still holds the ID of the lookup that failed. getResourceName turns it into the full name
    // in package:type/entry form, for example a missing tv_click gives a name ending in
    // id/tv_click.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so that a layout without a required view fails at bind time
    // instead of later, when the null field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
