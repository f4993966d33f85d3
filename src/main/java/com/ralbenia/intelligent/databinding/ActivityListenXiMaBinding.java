/*
 * Gives typed access to the views of a layout rooted in a ConstraintLayout: an ImageView banner,
 * several TextViews, a RecyclerView and a ComToolBar. bind is the only way to build an instance,
 * because the constructor is private. It checks eight child ids one after another and stops at the
 * first that has no matching view, throwing with that id's resource name; otherwise it wraps them
 * all. getRoot hands back the root passed to bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityListenXiMaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView listenBanner;

  @NonNull
  public final TextView listenGestureGoSetting;

  @NonNull
  public final TextView listenGestureSettingStatus;

  @NonNull
  public final TextView listenHandleSetting;

  @NonNull
  public final TextView listenHandleSettingSecond;

  @NonNull
  public final RecyclerView listenRecycleSetting;

  @NonNull
  public final TextView listenSetting;

  @NonNull
  public final ComToolBar listenToolbar;

  /**
   * layout and rootView refer to the same view, since bind passes the cast root twice.
   */
  @NonNull
  public final ConstraintLayout layout;

  private ActivityListenXiMaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView listenBanner, @NonNull TextView listenGestureGoSetting,
      @NonNull TextView listenGestureSettingStatus, @NonNull TextView listenHandleSetting,
      @NonNull TextView listenHandleSettingSecond, @NonNull RecyclerView listenRecycleSetting,
      @NonNull TextView listenSetting, @NonNull ComToolBar listenToolbar,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.listenBanner = listenBanner;
    this.listenGestureGoSetting = listenGestureGoSetting;
    this.listenGestureSettingStatus = listenGestureSettingStatus;
    this.listenHandleSetting = listenHandleSetting;
    this.listenHandleSettingSecond = listenHandleSettingSecond;
    this.listenRecycleSetting = listenRecycleSetting;
    this.listenSetting = listenSetting;
    this.listenToolbar = listenToolbar;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListenXiMaBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup and read only after a break, so it always names the
    // view that failed. With listen_banner present but listen_gesture_go_setting missing, the
    // second check breaks and the exception names listen_gesture_go_setting; the views after it
    // are never looked up.
    missingId: {
      id = R.id.listen_banner;
      ImageView listenBanner = ViewBindings.findChildViewById(rootView, id);
      if (listenBanner == null) {
        break missingId;
      }

      id = R.id.listen_gesture_go_setting;
      TextView listenGestureGoSetting = ViewBindings.findChildViewById(rootView, id);
      if (listenGestureGoSetting == null) {
        break missingId;
      }

      id = R.id.listen_gesture_setting_status;
      TextView listenGestureSettingStatus = ViewBindings.findChildViewById(rootView, id);
      if (listenGestureSettingStatus == null) {
        break missingId;
      }

      id = R.id.listen_handle_setting;
      TextView listenHandleSetting = ViewBindings.findChildViewById(rootView, id);
      if (listenHandleSetting == null) {
        break missingId;
      }

      id = R.id.listen_handle_setting_second;
      TextView listenHandleSettingSecond = ViewBindings.findChildViewById(rootView, id);
      if (listenHandleSettingSecond == null) {
        break missingId;
      }

      id = R.id.listen_recycle_setting;
      RecyclerView listenRecycleSetting = ViewBindings.findChildViewById(rootView, id);
      if (listenRecycleSetting == null) {
        break missingId;
      }

      id = R.id.listen_setting;
      TextView listenSetting = ViewBindings.findChildViewById(rootView, id);
      if (listenSetting == null) {
        break missingId;
      }

      id = R.id.listen_toolbar;
      ComToolBar listenToolbar = ViewBindings.findChildViewById(rootView, id);
      if (listenToolbar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, and only after
      // all eight lookups have succeeded.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new ActivityListenXiMaBinding((ConstraintLayout) rootView, listenBanner,
          listenGestureGoSetting, listenGestureSettingStatus, listenHandleSetting,
          listenHandleSettingSecond, listenRecycleSetting, listenSetting, listenToolbar, layout);
    }
    // getResourceName turns the integer id back into its resource name for the message; callers
    // that want to handle this failure must catch NullPointerException, the type thrown here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
