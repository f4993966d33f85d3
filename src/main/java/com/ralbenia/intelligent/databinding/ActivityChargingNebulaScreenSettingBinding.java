/*
 * Binds the charging-screen settings layout: the static bind method looks up each required child
 * view by ID, under an already inflated root. It then hands every view to the constructor, which
 * stores them in public final fields for an activity to read. The root must be a LinearLayout
 * because it is cast twice and stored both as rootView and as rootContent. If any required ID has
 * no view, nothing is built and a NullPointerException names the missing resource.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;

public final class ActivityChargingNebulaScreenSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBg;

  @NonNull
  public final FrameLayout layoutBgTitle;

  @NonNull
  public final FrameLayout llInductiveCharging;

  @NonNull
  public final CommonInformationView llKeepDisplay;

  @NonNull
  public final CommonInformationView llSensingDisplay;

  @NonNull
  public final LinearLayout lyOfflineTip;

  @NonNull
  public final LinearLayout lyScreenContent;

  /**
   * Same object as rootView: bind fills it by casting the root itself, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final RecyclerView rvBgList;

  @NonNull
  public final ImageView sbSwitch;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView tvImgType;

  @NonNull
  public final TextView tvMore;

  public ActivityChargingNebulaScreenSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBg, @NonNull FrameLayout layoutBgTitle,
      @NonNull FrameLayout llInductiveCharging, @NonNull CommonInformationView llKeepDisplay,
      @NonNull CommonInformationView llSensingDisplay, @NonNull LinearLayout lyOfflineTip,
      @NonNull LinearLayout lyScreenContent, @NonNull LinearLayout rootContent,
      @NonNull RecyclerView rvBgList, @NonNull ImageView sbSwitch, @NonNull ComToolBar toolbar,
      @NonNull TextView tvImgType, @NonNull TextView tvMore) {
    this.rootView = rootView;
    this.layoutBg = layoutBg;
    this.layoutBgTitle = layoutBgTitle;
    this.llInductiveCharging = llInductiveCharging;
    this.llKeepDisplay = llKeepDisplay;
    this.llSensingDisplay = llSensingDisplay;
    this.lyOfflineTip = lyOfflineTip;
    this.lyScreenContent = lyScreenContent;
    this.rootContent = rootContent;
    this.rvBgList = rvBgList;
    this.sbSwitch = sbSwitch;
    this.toolbar = toolbar;
    this.tvImgType = tvImgType;
    this.tvMore = tvMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to the constructor, so callers can pass it to setContentView or add
    // it to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityChargingNebulaScreenSettingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed, which the error message then reports.
    int id;
    // Each lookup breaks out of this block on null and skips the return; only when all lookups
    // succeed does control reach the constructor call inside the block.
    missingId: {
      id = R.id.layout_bg;
      // findChildViewById is generic and takes its type from this assignment, so a view with this
      // ID but of another class would fail here with a ClassCastException rather than a null.
      LinearLayout layoutBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutBg == null) {
        break missingId;
      }

      id = R.id.layout_bg_title;
      FrameLayout layoutBgTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutBgTitle == null) {
        break missingId;
      }

      id = R.id.ll_inductive_charging;
      FrameLayout llInductiveCharging = ViewBindings.findChildViewById(rootView, id);
      if (llInductiveCharging == null) {
        break missingId;
      }

      id = R.id.ll_keep_display;
      CommonInformationView llKeepDisplay = ViewBindings.findChildViewById(rootView, id);
      if (llKeepDisplay == null) {
        break missingId;
      }

      id = R.id.ll_sensing_display;
      CommonInformationView llSensingDisplay = ViewBindings.findChildViewById(rootView, id);
      if (llSensingDisplay == null) {
        break missingId;
      }

      id = R.id.ly_offline_tip;
      LinearLayout lyOfflineTip = ViewBindings.findChildViewById(rootView, id);
      if (lyOfflineTip == null) {
        break missingId;
      }

      id = R.id.ly_screen_content;
      LinearLayout lyScreenContent = ViewBindings.findChildViewById(rootView, id);
      if (lyScreenContent == null) {
        break missingId;
      }

      // No lookup and no null check: the root is the view, and a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout rootContent = (LinearLayout) rootView;

      id = R.id.rv_bg_list;
      RecyclerView rvBgList = ViewBindings.findChildViewById(rootView, id);
      if (rvBgList == null) {
        break missingId;
      }

      id = R.id.sb_switch;
      ImageView sbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sbSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_img_type;
      TextView tvImgType = ViewBindings.findChildViewById(rootView, id);
      if (tvImgType == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and rootContent hold
      // the same instance.
      return new ActivityChargingNebulaScreenSettingBinding((LinearLayout) rootView, layoutBg,
          layoutBgTitle, llInductiveCharging, llKeepDisplay, llSensingDisplay, lyOfflineTip,
          lyScreenContent, rootContent, rvBgList, sbSwitch, toolbar, tvImgType, tvMore);
    }
    // Runs only after a break, so id is the first ID in lookup order with no view; getResourceName
    // turns it into the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if layout_bg and layout_bg_title are found but ll_inductive_charging is not, id was
    // last set to R.id.ll_inductive_charging, and that name ends this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
