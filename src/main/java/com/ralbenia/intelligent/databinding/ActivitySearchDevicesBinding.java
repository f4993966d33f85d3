/*
 * Binds the device search screen. Its ConstraintLayout root holds four Groups, a Lottie animation,
 * a device RecyclerView, an empty-state ScrollView, a toolbar, several text views and plain
 * background views. bind looks up twenty-four children one by one in a fixed order and remembers
 * the id it is currently on. The first child not found ends the lookups and is reported by
 * resource name in a NullPointerException. When all are found, the views and the root go to the
 * constructor, with the root passed twice as rootView and container, and the constructor only
 * stores them in public final fields.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.module_common.widget.ClickableTextView;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivitySearchDevicesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The four Group fields are ConstraintLayout helpers. Setting visibility on a Group applies it
   * to every view that Group references, so a whole section can be shown or hidden in one call.
   */
  @NonNull
  public final Group gpWarmReminder;

  @NonNull
  public final Group grDevices;

  @NonNull
  public final Group grFinishEmpty;

  @NonNull
  public final Group grSearching;

  @NonNull
  public final ImageView ivEmptyDevices;

  @NonNull
  public final LinearLayout layoutAddDevice;

  /**
   * layoutEmpty is typed as a ScrollView. The view the layout declares as layout_empty must
   * therefore be a ScrollView or a subclass, or bind fails with ClassCastException when it assigns
   * the view.
   */
  @NonNull
  public final ScrollView layoutEmpty;

  /**
   * lottieView is found and stored like the other children. Nothing in this binding starts or
   * configures the animation.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * rtvAddDevice is a plain TextView, while rtvFeedback is a RoundTextView. Each field's type must
   * match what the layout declares for that id.
   */
  @NonNull
  public final TextView rtvAddDevice;

  @NonNull
  public final RoundTextView rtvFeedback;

  @NonNull
  public final RecyclerView rvDevices;

  /**
   * toolbar and rvDevices hold the live views from the inflated hierarchy. The binding only keeps
   * references to them.
   */
  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final ClickableTextView tvCarRecordTip;

  @NonNull
  public final ClickableTextView tvDevice;

  @NonNull
  public final TextView tvEmptySearch;

  @NonNull
  public final TextView tvEmptySearchTips;

  @NonNull
  public final TextView tvHelp2;

  @NonNull
  public final TextView tvResearch;

  @NonNull
  public final TextView tvSearchTitle;

  @NonNull
  public final TextView tvSearchTitleTips;

  @NonNull
  public final TextView tvTipTitle;

  /**
   * viewBg, viewEmpty and viewMask are bare Views. Only View methods, such as setting visibility
   * or click listeners, can be used on them without a cast.
   */
  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewEmpty;

  @NonNull
  public final View viewMask;

  /**
   * Parameters follow the field order, and bind passes its arguments in that same order. Many
   * parameters share the TextView type, so swapping two of them would still compile but would wire
   * the wrong views to those fields.
   */
  public ActivitySearchDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group gpWarmReminder, @NonNull Group grDevices, @NonNull Group grFinishEmpty,
      @NonNull Group grSearching, @NonNull ImageView ivEmptyDevices,
      @NonNull LinearLayout layoutAddDevice, @NonNull ScrollView layoutEmpty,
      @NonNull LottieAnimationView lottieView, @NonNull ConstraintLayout container,
      @NonNull TextView rtvAddDevice, @NonNull RoundTextView rtvFeedback,
      @NonNull RecyclerView rvDevices, @NonNull ComToolBar toolbar,
      @NonNull ClickableTextView tvCarRecordTip, @NonNull ClickableTextView tvDevice,
      @NonNull TextView tvEmptySearch, @NonNull TextView tvEmptySearchTips, @NonNull TextView tvHelp2,
      @NonNull TextView tvResearch, @NonNull TextView tvSearchTitle,
      @NonNull TextView tvSearchTitleTips, @NonNull TextView tvTipTitle, @NonNull View viewBg,
      @NonNull View viewEmpty, @NonNull View viewMask) {
    this.rootView = rootView;
    this.gpWarmReminder = gpWarmReminder;
    this.grDevices = grDevices;
    this.grFinishEmpty = grFinishEmpty;
    this.grSearching = grSearching;
    this.ivEmptyDevices = ivEmptyDevices;
    this.layoutAddDevice = layoutAddDevice;
    this.layoutEmpty = layoutEmpty;
    this.lottieView = lottieView;
    this.container = container;
    this.rtvAddDevice = rtvAddDevice;
    this.rtvFeedback = rtvFeedback;
    this.rvDevices = rvDevices;
    this.toolbar = toolbar;
    this.tvCarRecordTip = tvCarRecordTip;
    this.tvDevice = tvDevice;
    this.tvEmptySearch = tvEmptySearch;
    this.tvEmptySearchTips = tvEmptySearchTips;
    this.tvHelp2 = tvHelp2;
    this.tvResearch = tvResearch;
    this.tvSearchTitle = tvSearchTitle;
    this.tvSearchTitleTips = tvSearchTitleTips;
    this.tvTipTitle = tvTipTitle;
    this.viewBg = viewBg;
    this.viewEmpty = viewEmpty;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run from gp_warm_reminder through view_mask. When several children are missing, only
   * the first one in this order is reported.
   */
  @NonNull
  public static ActivitySearchDevicesBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.gp_warm_reminder;
      Group gpWarmReminder = ViewBindings.findChildViewById(rootView, id);
      if (gpWarmReminder == null) {
        break missingId;
      }

      id = R.id.gr_devices;
      Group grDevices = ViewBindings.findChildViewById(rootView, id);
      if (grDevices == null) {
        break missingId;
      }

      id = R.id.gr_finish_empty;
      Group grFinishEmpty = ViewBindings.findChildViewById(rootView, id);
      if (grFinishEmpty == null) {
        break missingId;
      }

      id = R.id.gr_searching;
      Group grSearching = ViewBindings.findChildViewById(rootView, id);
      if (grSearching == null) {
        break missingId;
      }

      id = R.id.iv_empty_devices;
      ImageView ivEmptyDevices = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyDevices == null) {
        break missingId;
      }

      id = R.id.layout_add_device;
      LinearLayout layoutAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddDevice == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      ScrollView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      // The root is reused as container without a lookup. This cast throws ClassCastException if
      // the root is not a ConstraintLayout, and it runs only after the first eight lookups have
      // succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rtv_add_device;
      TextView rtvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (rtvAddDevice == null) {
        break missingId;
      }

      id = R.id.rtv_feedback;
      RoundTextView rtvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rtvFeedback == null) {
        break missingId;
      }

      id = R.id.rv_devices;
      RecyclerView rvDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvDevices == null) {
        break missingId;
      }

      // The toolbar is stored as the ComToolBar view itself, not wrapped in a nested binding.
      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_car_record_tip;
      ClickableTextView tvCarRecordTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCarRecordTip == null) {
        break missingId;
      }

      id = R.id.tv_device;
      ClickableTextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_empty_search;
      TextView tvEmptySearch = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySearch == null) {
        break missingId;
      }

      id = R.id.tv_empty_search_tips;
      TextView tvEmptySearchTips = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySearchTips == null) {
        break missingId;
      }

      id = R.id.tv_help2;
      TextView tvHelp2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp2 == null) {
        break missingId;
      }

      id = R.id.tv_research;
      TextView tvResearch = ViewBindings.findChildViewById(rootView, id);
      if (tvResearch == null) {
        break missingId;
      }

      id = R.id.tv_search_title;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      id = R.id.tv_search_title_tips;
      TextView tvSearchTitleTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitleTips == null) {
        break missingId;
      }

      id = R.id.tv_tip_title;
      TextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.view_mask;
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      // The root and container arguments are the same object, so the two fields refer to one view.
      // Every other argument is a view the checks above found to be non-null, which matches the
      // @NonNull parameters.
      return new ActivitySearchDevicesBinding((ConstraintLayout) rootView, gpWarmReminder, grDevices,
          grFinishEmpty, grSearching, ivEmptyDevices, layoutAddDevice, layoutEmpty, lottieView,
          container, rtvAddDevice, rtvFeedback, rvDevices, toolbar, tvCarRecordTip, tvDevice,
          tvEmptySearch, tvEmptySearchTips, tvHelp2, tvResearch, tvSearchTitle, tvSearchTitleTips,
          tvTipTitle, viewBg, viewEmpty, viewMask);
    }
    // Worked case: if tv_help2 is absent, the checks from gp_warm_reminder through
    // tv_empty_search_tips pass and id is left as R.id.tv_help2. The message is then the prefix
    // followed by a name of the form package:id/tv_help2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
