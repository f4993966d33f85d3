/*
 * Binds the screensaver settings layout, rooted in a LinearLayout, to sixteen final fields: the
 * back icon, the current screensaver image and title, several containers, two RecyclerViews, a
 * switch, a ScrollView and text labels. bind walks fourteen required child ids in order and casts
 * the root once for the root field. It constructs the binding only after every lookup has
 * succeeded. The first null lookup stops the walk and becomes a NullPointerException naming that
 * id's resource, so the views after it are never searched.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.button.SwitchButtonKotlin;
import com.base.module_common.widget.RoundImageView;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;

public final class ActivityEnergeekScreensaverBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; it shares its object with the root field.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RoundImageView ivCurScreensaver;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final FrameLayout layoutCurScreensaver;

  @NonNull
  public final RoundRelativeLayout layoutCustom;

  @NonNull
  public final LinearLayout layoutParents;

  /**
   * Same object as rootView, filled by casting the root in bind rather than by a child lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView rvCustom;

  @NonNull
  public final RecyclerView rvOptionalScreensaver;

  @NonNull
  public final SwitchButtonKotlin sbScreensaver;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvCurScreensaver;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvCustom;

  @NonNull
  public final TextView tvOptionalScreensaver;

  /**
   * Assigns only; it performs no lookups or checks, so code calling it directly must supply every
   * view itself.
   */
  public ActivityEnergeekScreensaverBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack, @NonNull RoundImageView ivCurScreensaver,
      @NonNull LinearLayout layoutContent, @NonNull FrameLayout layoutCurScreensaver,
      @NonNull RoundRelativeLayout layoutCustom, @NonNull LinearLayout layoutParents,
      @NonNull LinearLayout root, @NonNull RecyclerView rvCustom,
      @NonNull RecyclerView rvOptionalScreensaver, @NonNull SwitchButtonKotlin sbScreensaver,
      @NonNull ScrollView svContent, @NonNull TextView tvCurScreensaver,
      @NonNull TextView tvCurrent, @NonNull TextView tvCustom,
      @NonNull TextView tvOptionalScreensaver) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCurScreensaver = ivCurScreensaver;
    this.layoutContent = layoutContent;
    this.layoutCurScreensaver = layoutCurScreensaver;
    this.layoutCustom = layoutCustom;
    this.layoutParents = layoutParents;
    this.root = root;
    this.rvCustom = rvCustom;
    this.rvOptionalScreensaver = rvOptionalScreensaver;
    this.sbScreensaver = sbScreensaver;
    this.svContent = svContent;
    this.tvCurScreensaver = tvCurScreensaver;
    this.tvCurrent = tvCurrent;
    this.tvCustom = tvCustom;
    this.tvOptionalScreensaver = tvOptionalScreensaver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergeekScreensaverBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in this fixed order, so when several views are absent only the first in the list
    // is reported; iv_back is checked before all the others.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cur_screensaver;
      // findChildViewById is generic, so the declared type is checked only at this assignment. A
      // view with this id but another class raises ClassCastException here instead of causing a
      // break.
      RoundImageView ivCurScreensaver = ViewBindings.findChildViewById(rootView, id);
      if (ivCurScreensaver == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_cur_screensaver;
      FrameLayout layoutCurScreensaver = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurScreensaver == null) {
        break missingId;
      }

      id = R.id.layout_custom;
      RoundRelativeLayout layoutCustom = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustom == null) {
        break missingId;
      }

      id = R.id.layout_parents;
      LinearLayout layoutParents = ViewBindings.findChildViewById(rootView, id);
      if (layoutParents == null) {
        break missingId;
      }

      // This cast comes after six successful lookups, so a root that is not a LinearLayout fails
      // with ClassCastException only when those six views exist. The same cast is repeated in the
      // constructor call.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.rv_custom;
      RecyclerView rvCustom = ViewBindings.findChildViewById(rootView, id);
      if (rvCustom == null) {
        break missingId;
      }

      id = R.id.rv_optional_screensaver;
      RecyclerView rvOptionalScreensaver = ViewBindings.findChildViewById(rootView, id);
      if (rvOptionalScreensaver == null) {
        break missingId;
      }

      id = R.id.sb_screensaver;
      SwitchButtonKotlin sbScreensaver = ViewBindings.findChildViewById(rootView, id);
      if (sbScreensaver == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_cur_screensaver;
      TextView tvCurScreensaver = ViewBindings.findChildViewById(rootView, id);
      if (tvCurScreensaver == null) {
        break missingId;
      }

      id = R.id.tv_current;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tv_custom;
      TextView tvCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom == null) {
        break missingId;
      }

      id = R.id.tv_optional_screensaver;
      TextView tvOptionalScreensaver = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionalScreensaver == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root is passed twice, as rootView
      // and as root.
      return new ActivityEnergeekScreensaverBinding((LinearLayout) rootView, ivBack,
          ivCurScreensaver, layoutContent, layoutCurScreensaver, layoutCustom, layoutParents, root,
          rvCustom, rvOptionalScreensaver, sbScreensaver, svContent, tvCurScreensaver, tvCurrent,
          tvCustom, tvOptionalScreensaver);
    }
    // getResourceName turns the numeric id into its package:type/entry form, for example the name
    // of R.id.sv_content if the ScrollView lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
