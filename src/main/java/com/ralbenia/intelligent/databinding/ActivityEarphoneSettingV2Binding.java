/*
 * Holds typed references to the views of one screen whose root is a RelativeLayout, so an activity
 * can reach each view without looking it up again. The static bind method looks up a fixed list of
 * ids under a given root view, in order. It stops at the first id that has no view and throws
 * NullPointerException naming that id's resource. Otherwise it passes every view it found to the
 * constructor, which only stores them. getRoot returns the root, and bind also stores the same
 * root in rootView, so a binding holds no state beyond these view references.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;

/**
 * Implements ViewBinding, so code written against that interface can reach the root through
 * getRoot. Every field is final and set once in the constructor, so a binding never changes after
 * it is made; binding a new view tree means calling bind again and getting a new instance.
 */
public final class ActivityEarphoneSettingV2Binding implements ViewBinding {
  /**
   * The value getRoot returns. bind fills it with the very view it was given, cast to
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView arrowGuide;

  @NonNull
  public final ImageView arrowWallpaper;

  @NonNull
  public final ConstraintLayout clEarCheck;

  @NonNull
  public final ConstraintLayout clEarShutdown;

  @NonNull
  public final ConstraintLayout clLeftRightAdapter;

  @NonNull
  public final RelativeLayout colorRl;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final ConstraintLayout fl;

  @NonNull
  public final RelativeLayout guideRl;

  @NonNull
  public final ImageView ivColorSarrow;

  @NonNull
  public final ImageView ivLeftIcon;

  @NonNull
  public final ImageView ivProductSpecification;

  @NonNull
  public final ImageView ivRestoreFactory;

  @NonNull
  public final RelativeLayout layoutToolbar;

  @NonNull
  public final TextView model;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final ImageView oveal;

  /**
   * bind looks up R.id.rl_call as a LinearLayout, unlike the other rl-prefixed fields, which are
   * RelativeLayout. The layout must put a LinearLayout, or a subclass of it, at that id.
   */
  @NonNull
  public final LinearLayout rlCall;

  @NonNull
  public final RelativeLayout rlFindEar;

  @NonNull
  public final RelativeLayout rlHelpAndFeed;

  @NonNull
  public final RelativeLayout rlModel;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final RelativeLayout rlProductSpecification;

  @NonNull
  public final RelativeLayout rlRestoreFactory;

  @NonNull
  public final RelativeLayout rlUnbind;

  /**
   * When the binding is built through bind, this holds the same object as rootLayout, because bind
   * passes the cast root for both arguments. Code that uses either field reaches the same view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView sarrow;

  /**
   * Typed as DisTouchAbleSwitchButton, so the view at R.id.sb_ear_check_title must be that class
   * or a subclass, or bind throws ClassCastException; the same holds for sbLeftRightAdapter below.
   */
  @NonNull
  public final DisTouchAbleSwitchButton sbEarCheckTitle;

  @NonNull
  public final DisTouchAbleSwitchButton sbLeftRightAdapter;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView soveal;

  @NonNull
  public final TextView sversion;

  @NonNull
  public final RelativeLayout sversionRl;

  @NonNull
  public final TextView tvCallState;

  @NonNull
  public final TextView tvColor;

  @NonNull
  public final TextView tvEarCheckTitle;

  @NonNull
  public final TextView tvEarShutdownTime;

  @NonNull
  public final TextView tvEarShutdownTitle;

  @NonNull
  public final TextView tvEarShutdownTitleSub;

  @NonNull
  public final TextView tvHelpAndFeed;

  @NonNull
  public final TextView tvProductSpecification;

  @NonNull
  public final TextView tvRestoreFactory;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  /**
   * Filled from R.id.tv_tv_ear_check_title_sub, so the field name and the id differ; search for
   * that id when tracing this view in the layout.
   */
  @NonNull
  public final TextView tvEarCheckTitleSub;

  @NonNull
  public final ImageView unbindArrow;

  @NonNull
  public final TextView unbindDevice;

  @NonNull
  public final TextView version;

  @NonNull
  public final RelativeLayout versionRl;

  @NonNull
  public final RelativeLayout wallpaperRl;

  public ActivityEarphoneSettingV2Binding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView arrow, @NonNull ImageView arrowGuide, @NonNull ImageView arrowWallpaper,
      @NonNull ConstraintLayout clEarCheck, @NonNull ConstraintLayout clEarShutdown,
      @NonNull ConstraintLayout clLeftRightAdapter, @NonNull RelativeLayout colorRl,
      @NonNull ImageView edit, @NonNull ConstraintLayout fl, @NonNull RelativeLayout guideRl,
      @NonNull ImageView ivColorSarrow, @NonNull ImageView ivLeftIcon,
      @NonNull ImageView ivProductSpecification, @NonNull ImageView ivRestoreFactory,
      @NonNull RelativeLayout layoutToolbar, @NonNull TextView model, @NonNull TextView name,
      @NonNull TextView nameTitle, @NonNull ImageView oveal, @NonNull LinearLayout rlCall,
      @NonNull RelativeLayout rlFindEar, @NonNull RelativeLayout rlHelpAndFeed,
      @NonNull RelativeLayout rlModel, @NonNull RelativeLayout rlName,
      @NonNull RelativeLayout rlProductSpecification, @NonNull RelativeLayout rlRestoreFactory,
      @NonNull RelativeLayout rlUnbind, @NonNull RelativeLayout rootView, @NonNull ImageView sarrow,
      @NonNull DisTouchAbleSwitchButton sbEarCheckTitle,
      @NonNull DisTouchAbleSwitchButton sbLeftRightAdapter, @NonNull ScrollView scrollView,
      @NonNull ImageView soveal, @NonNull TextView sversion, @NonNull RelativeLayout sversionRl,
      @NonNull TextView tvCallState, @NonNull TextView tvColor, @NonNull TextView tvEarCheckTitle,
      @NonNull TextView tvEarShutdownTime, @NonNull TextView tvEarShutdownTitle,
      @NonNull TextView tvEarShutdownTitleSub, @NonNull TextView tvHelpAndFeed,
      @NonNull TextView tvProductSpecification, @NonNull TextView tvRestoreFactory,
      @NonNull TextView tvSub, @NonNull TextView tvTitle, @NonNull TextView tvEarCheckTitleSub,
      @NonNull ImageView unbindArrow, @NonNull TextView unbindDevice, @NonNull TextView version,
      @NonNull RelativeLayout versionRl, @NonNull RelativeLayout wallpaperRl) {
    // Each parameter goes to the field of the same name. Adding a view means adding a field, a
    // parameter, an assignment here, a lookup in bind and the matching argument in bind's
    // constructor call, all at the same position.
    this.rootLayout = rootLayout;
    this.arrow = arrow;
    this.arrowGuide = arrowGuide;
    this.arrowWallpaper = arrowWallpaper;
    this.clEarCheck = clEarCheck;
    this.clEarShutdown = clEarShutdown;
    this.clLeftRightAdapter = clLeftRightAdapter;
    this.colorRl = colorRl;
    this.edit = edit;
    this.fl = fl;
    this.guideRl = guideRl;
    this.ivColorSarrow = ivColorSarrow;
    this.ivLeftIcon = ivLeftIcon;
    this.ivProductSpecification = ivProductSpecification;
    this.ivRestoreFactory = ivRestoreFactory;
    this.layoutToolbar = layoutToolbar;
    this.model = model;
    this.name = name;
    this.nameTitle = nameTitle;
    this.oveal = oveal;
    this.rlCall = rlCall;
    this.rlFindEar = rlFindEar;
    this.rlHelpAndFeed = rlHelpAndFeed;
    this.rlModel = rlModel;
    this.rlName = rlName;
    this.rlProductSpecification = rlProductSpecification;
    this.rlRestoreFactory = rlRestoreFactory;
    this.rlUnbind = rlUnbind;
    this.rootView = rootView;
    this.sarrow = sarrow;
    this.sbEarCheckTitle = sbEarCheckTitle;
    this.sbLeftRightAdapter = sbLeftRightAdapter;
    this.scrollView = scrollView;
    this.soveal = soveal;
    this.sversion = sversion;
    this.sversionRl = sversionRl;
    this.tvCallState = tvCallState;
    this.tvColor = tvColor;
    this.tvEarCheckTitle = tvEarCheckTitle;
    this.tvEarShutdownTime = tvEarShutdownTime;
    this.tvEarShutdownTitle = tvEarShutdownTitle;
    this.tvEarShutdownTitleSub = tvEarShutdownTitleSub;
    this.tvHelpAndFeed = tvHelpAndFeed;
    this.tvProductSpecification = tvProductSpecification;
    this.tvRestoreFactory = tvRestoreFactory;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
    this.tvEarCheckTitleSub = tvEarCheckTitleSub;
    this.unbindArrow = unbindArrow;
    this.unbindDevice = unbindDevice;
    this.version = version;
    this.versionRl = versionRl;
    this.wallpaperRl = wallpaperRl;
  }

  /**
   * Narrows the interface's View return type to RelativeLayout, so callers get the layout type
   * without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Does not inflate anything; it only finds views in the tree it is given. rootView must be a
   * RelativeLayout, and its subtree must hold every listed id with a view of the declared class.
   */
  @NonNull
  public static ActivityEarphoneSettingV2Binding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    // The labelled block lets any failed lookup jump past the return to the error path after the
    // block. The block can only be left by a break, because its last statement returns.
    missingId: {
      // id is stored before each lookup, so a null result leaves it naming the missing view. For
      // example, if arrow is found but arrow_guide is not, id holds R.id.arrow_guide when the
      // break runs, and the message names that resource.
      id = R.id.arrow;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view with this id but of another class raises ClassCastException here and
      // never reaches the null check.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      // A null means no view with this id was found under rootView. The lookups after it are
      // skipped, so when several views are missing only the first one in this order is reported.
      if (arrow == null) {
        break missingId;
      }

      id = R.id.arrow_guide;
      ImageView arrowGuide = ViewBindings.findChildViewById(rootView, id);
      if (arrowGuide == null) {
        break missingId;
      }

      id = R.id.arrow_wallpaper;
      ImageView arrowWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (arrowWallpaper == null) {
        break missingId;
      }

      id = R.id.cl_ear_check;
      ConstraintLayout clEarCheck = ViewBindings.findChildViewById(rootView, id);
      if (clEarCheck == null) {
        break missingId;
      }

      id = R.id.cl_ear_shutdown;
      ConstraintLayout clEarShutdown = ViewBindings.findChildViewById(rootView, id);
      if (clEarShutdown == null) {
        break missingId;
      }

      id = R.id.cl_left_right_adapter;
      ConstraintLayout clLeftRightAdapter = ViewBindings.findChildViewById(rootView, id);
      if (clLeftRightAdapter == null) {
        break missingId;
      }

      id = R.id.color_rl;
      RelativeLayout colorRl = ViewBindings.findChildViewById(rootView, id);
      if (colorRl == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.fl;
      ConstraintLayout fl = ViewBindings.findChildViewById(rootView, id);
      if (fl == null) {
        break missingId;
      }

      id = R.id.guide_rl;
      RelativeLayout guideRl = ViewBindings.findChildViewById(rootView, id);
      if (guideRl == null) {
        break missingId;
      }

      id = R.id.iv_color_sarrow;
      ImageView ivColorSarrow = ViewBindings.findChildViewById(rootView, id);
      if (ivColorSarrow == null) {
        break missingId;
      }

      id = R.id.iv_left_icon;
      ImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftIcon == null) {
        break missingId;
      }

      id = R.id.iv_product_specification;
      ImageView ivProductSpecification = ViewBindings.findChildViewById(rootView, id);
      if (ivProductSpecification == null) {
        break missingId;
      }

      id = R.id.iv_restore_factory;
      ImageView ivRestoreFactory = ViewBindings.findChildViewById(rootView, id);
      if (ivRestoreFactory == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      RelativeLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.model;
      TextView model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.oveal;
      ImageView oveal = ViewBindings.findChildViewById(rootView, id);
      if (oveal == null) {
        break missingId;
      }

      id = R.id.rl_call;
      LinearLayout rlCall = ViewBindings.findChildViewById(rootView, id);
      if (rlCall == null) {
        break missingId;
      }

      id = R.id.rl_find_ear;
      RelativeLayout rlFindEar = ViewBindings.findChildViewById(rootView, id);
      if (rlFindEar == null) {
        break missingId;
      }

      id = R.id.rl_help_and_feed;
      RelativeLayout rlHelpAndFeed = ViewBindings.findChildViewById(rootView, id);
      if (rlHelpAndFeed == null) {
        break missingId;
      }

      id = R.id.rl_model;
      RelativeLayout rlModel = ViewBindings.findChildViewById(rootView, id);
      if (rlModel == null) {
        break missingId;
      }

      id = R.id.rl_name;
      RelativeLayout rlName = ViewBindings.findChildViewById(rootView, id);
      if (rlName == null) {
        break missingId;
      }

      id = R.id.rl_product_specification;
      RelativeLayout rlProductSpecification = ViewBindings.findChildViewById(rootView, id);
      if (rlProductSpecification == null) {
        break missingId;
      }

      id = R.id.rl_restore_factory;
      RelativeLayout rlRestoreFactory = ViewBindings.findChildViewById(rootView, id);
      if (rlRestoreFactory == null) {
        break missingId;
      }

      id = R.id.rl_unbind;
      RelativeLayout rlUnbind = ViewBindings.findChildViewById(rootView, id);
      if (rlUnbind == null) {
        break missingId;
      }

      // The root is not looked up by id; the passed view itself is cast and later used for
      // rootView. The cast runs only after every lookup above it has found its view. If the root
      // is not a RelativeLayout, a missing view above is reported as NullPointerException first,
      // and ClassCastException appears only once those lookups all succeed.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      // Lookups continue after the cast in the same way. A missing view from here on still breaks
      // out with its id set.
      id = R.id.sarrow;
      ImageView sarrow = ViewBindings.findChildViewById(rootView, id);
      if (sarrow == null) {
        break missingId;
      }

      id = R.id.sb_ear_check_title;
      DisTouchAbleSwitchButton sbEarCheckTitle = ViewBindings.findChildViewById(rootView, id);
      if (sbEarCheckTitle == null) {
        break missingId;
      }

      id = R.id.sb_left_right_adapter;
      DisTouchAbleSwitchButton sbLeftRightAdapter = ViewBindings.findChildViewById(rootView, id);
      if (sbLeftRightAdapter == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.soveal;
      ImageView soveal = ViewBindings.findChildViewById(rootView, id);
      if (soveal == null) {
        break missingId;
      }

      id = R.id.sversion;
      TextView sversion = ViewBindings.findChildViewById(rootView, id);
      if (sversion == null) {
        break missingId;
      }

      id = R.id.sversion_rl;
      RelativeLayout sversionRl = ViewBindings.findChildViewById(rootView, id);
      if (sversionRl == null) {
        break missingId;
      }

      id = R.id.tv_call_state;
      TextView tvCallState = ViewBindings.findChildViewById(rootView, id);
      if (tvCallState == null) {
        break missingId;
      }

      id = R.id.tv_color;
      TextView tvColor = ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      id = R.id.tv_ear_check_title;
      TextView tvEarCheckTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEarCheckTitle == null) {
        break missingId;
      }

      id = R.id.tv_ear_shutdown_time;
      TextView tvEarShutdownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEarShutdownTime == null) {
        break missingId;
      }

      id = R.id.tv_ear_shutdown_title;
      TextView tvEarShutdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEarShutdownTitle == null) {
        break missingId;
      }

      id = R.id.tv_ear_shutdown_title_sub;
      TextView tvEarShutdownTitleSub = ViewBindings.findChildViewById(rootView, id);
      if (tvEarShutdownTitleSub == null) {
        break missingId;
      }

      id = R.id.tv_help_and_feed;
      TextView tvHelpAndFeed = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpAndFeed == null) {
        break missingId;
      }

      id = R.id.tv_product_specification;
      TextView tvProductSpecification = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSpecification == null) {
        break missingId;
      }

      id = R.id.tv_restore_factory;
      TextView tvRestoreFactory = ViewBindings.findChildViewById(rootView, id);
      if (tvRestoreFactory == null) {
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

      // The id is R.id.tv_tv_ear_check_title_sub while the local and field drop the repeated
      // prefix. Keep the two in step if either is renamed.
      id = R.id.tv_tv_ear_check_title_sub;
      TextView tvEarCheckTitleSub = ViewBindings.findChildViewById(rootView, id);
      if (tvEarCheckTitleSub == null) {
        break missingId;
      }

      id = R.id.unbind_arrow;
      ImageView unbindArrow = ViewBindings.findChildViewById(rootView, id);
      if (unbindArrow == null) {
        break missingId;
      }

      id = R.id.unbind_device;
      TextView unbindDevice = ViewBindings.findChildViewById(rootView, id);
      if (unbindDevice == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.version_rl;
      RelativeLayout versionRl = ViewBindings.findChildViewById(rootView, id);
      if (versionRl == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means every listed view was found with
      // the expected class.
      id = R.id.wallpaper_rl;
      RelativeLayout wallpaperRl = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperRl == null) {
        break missingId;
      }

      // The root goes in twice: cast here for rootLayout, and as rootView_ for rootView. Arguments
      // must follow the constructor's parameter order exactly, because many neighbours share a
      // type (several TextView or RelativeLayout in a row), and a swap would still compile but
      // bind the wrong view.
      return new ActivityEarphoneSettingV2Binding((RelativeLayout) rootView, arrow, arrowGuide,
          arrowWallpaper, clEarCheck, clEarShutdown, clLeftRightAdapter, colorRl, edit, fl,
          guideRl, ivColorSarrow, ivLeftIcon, ivProductSpecification, ivRestoreFactory,
          layoutToolbar, model, name, nameTitle, oveal, rlCall, rlFindEar, rlHelpAndFeed, rlModel,
          rlName, rlProductSpecification, rlRestoreFactory, rlUnbind, rootView_, sarrow,
          sbEarCheckTitle, sbLeftRightAdapter, scrollView, soveal, sversion, sversionRl,
          tvCallState, tvColor, tvEarCheckTitle, tvEarShutdownTime, tvEarShutdownTitle,
          tvEarShutdownTitleSub, tvHelpAndFeed, tvProductSpecification, tvRestoreFactory, tvSub,
          tvTitle, tvEarCheckTitleSub, unbindArrow, unbindDevice, version, versionRl, wallpaperRl);
    }
    // Reached only through a break, with id set to the view that was not found. getResourceName
    // turns the numeric id into its full resource name, using the root view's Resources, so the
    // message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as an exception rather than returned as null. The caller gets no
    // partial binding, and the views already found before the failure are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
