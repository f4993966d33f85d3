/*
 * Binds the views of the activity_car_record_ota layout to typed fields, so callers avoid repeated
 * lookups. Either inflate overload creates the layout's view tree and passes its root to bind.
 * bind looks up each required child by ID, casts the root itself to RelativeLayout, and builds an
 * instance through the constructor. A missing child stops bind with a NullPointerException naming
 * the resource, so a returned binding always has every field filled. The fields are final, so each
 * instance stays tied to the one view tree it was built from.
 */
package com.valvodex.carrecordsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.base.BaseToolBar;

public final class ActivityCarRecordOtaBinding implements ViewBinding {


  /**
   * rootView is the inflated layout's top view and what getRoot returns; the other fields are
   * views below it or, for contentLayout, the same object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final ConstraintLayout upgradeLayout;

  @NonNull
  public final Group beforeUpgradingGroup;

  @NonNull
  public final Group upgradeResultGroup;

  @NonNull
  public final Group upgradingGroup;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ImageView waitDeviceStartImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout versionLayout;

  /**
   * contentLayout is not looked up by ID: bind fills it with the root itself cast to
   * RelativeLayout, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView startUpdateButton;

  @NonNull
  public final BaseToolBar toolbar;

  @NonNull
  public final TextView newVersionLabel;

  @NonNull
  public final TextView newVersionNumber;

  @NonNull
  public final TextView resultNotice;

  @NonNull
  public final TextView upgradeResult;

  @NonNull
  public final TextView upgradingNotice;

  @NonNull
  public final TextView upgradingProgress;

  @NonNull
  public final TextView versionLog;

  @NonNull
  public final TextView waitDeviceStartText;

  @NonNull
  public final TextView versionNumber;

  public ActivityCarRecordOtaBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView backButton, @NonNull ConstraintLayout upgradeLayout,
      @NonNull Group beforeUpgradingGroup, @NonNull Group upgradeResultGroup,
      @NonNull Group upgradingGroup, @NonNull ImageView deviceImage,
      @NonNull ImageView waitDeviceStartImage, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout versionLayout, @NonNull RelativeLayout contentLayout,
      @NonNull TextView startUpdateButton, @NonNull BaseToolBar toolbar,
      @NonNull TextView newVersionLabel, @NonNull TextView newVersionNumber,
      @NonNull TextView resultNotice, @NonNull TextView upgradeResult,
      @NonNull TextView upgradingNotice, @NonNull TextView upgradingProgress,
      @NonNull TextView versionLog, @NonNull TextView waitDeviceStartText,
      @NonNull TextView versionNumber) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.upgradeLayout = upgradeLayout;
    this.beforeUpgradingGroup = beforeUpgradingGroup;
    this.upgradeResultGroup = upgradeResultGroup;
    this.upgradingGroup = upgradingGroup;
    this.deviceImage = deviceImage;
    this.waitDeviceStartImage = waitDeviceStartImage;
    this.progressBar = progressBar;
    this.versionLayout = versionLayout;
    this.contentLayout = contentLayout;
    this.startUpdateButton = startUpdateButton;
    this.toolbar = toolbar;
    this.newVersionLabel = newVersionLabel;
    this.newVersionNumber = newVersionNumber;
    this.resultNotice = resultNotice;
    this.upgradeResult = upgradeResult;
    this.upgradingNotice = upgradingNotice;
    this.upgradingProgress = upgradingProgress;
    this.versionLog = versionLog;
    this.waitDeviceStartText = waitDeviceStartText;
    this.versionNumber = versionNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no layout params are generated for the root and it is not attached
   * to any view group.
   */
  @NonNull
  public static ActivityCarRecordOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarRecordOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so it only supplies layout params; with true,
    // LayoutInflater would return the parent instead of the layout's own root, and bind would then
    // cast the wrong view.
    View root = inflater.inflate(R.layout.activity_car_record_ota, parent, false);
    // Attaching is done by hand afterwards, so attachToParent true needs a non-null parent;
    // otherwise addView is called on null and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarRecordOtaBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block and set before each lookup, so when a lookup fails
    // and breaks out it still holds the ID that was missing.
    int id;
    missingId: {
      id = R.id.back_btn;
      // findChildViewById searches the root's children and their descendants and returns null when
      // no view matches; each check turns that null into a break.
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cl_upgrade_layout;
      ConstraintLayout upgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLayout == null) {
        break missingId;
      }

      id = R.id.gp_before_upgrading;
      Group beforeUpgradingGroup = ViewBindings.findChildViewById(rootView, id);
      if (beforeUpgradingGroup == null) {
        break missingId;
      }

      id = R.id.gp_upgrade_result;
      Group upgradeResultGroup = ViewBindings.findChildViewById(rootView, id);
      if (upgradeResultGroup == null) {
        break missingId;
      }

      id = R.id.gp_upgrading;
      Group upgradingGroup = ViewBindings.findChildViewById(rootView, id);
      if (upgradingGroup == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.iv_wait_device_start;
      ImageView waitDeviceStartImage = ViewBindings.findChildViewById(rootView, id);
      if (waitDeviceStartImage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_version;
      LinearLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      // The root is taken by cast rather than searched for, since findChildViewById only looks
      // below the root; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.start_update;
      TextView startUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (startUpdateButton == null) {
        break missingId;
      }

      id = R.id.toolbar_ota;
      BaseToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_new_version;
      TextView newVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (newVersionLabel == null) {
        break missingId;
      }

      id = R.id.tv_new_version_number;
      TextView newVersionNumber = ViewBindings.findChildViewById(rootView, id);
      if (newVersionNumber == null) {
        break missingId;
      }

      id = R.id.tv_result_notice;
      TextView resultNotice = ViewBindings.findChildViewById(rootView, id);
      if (resultNotice == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_result;
      TextView upgradeResult = ViewBindings.findChildViewById(rootView, id);
      if (upgradeResult == null) {
        break missingId;
      }

      id = R.id.tv_upgrading_notice;
      TextView upgradingNotice = ViewBindings.findChildViewById(rootView, id);
      if (upgradingNotice == null) {
        break missingId;
      }

      id = R.id.tv_upgrading_progress;
      TextView upgradingProgress = ViewBindings.findChildViewById(rootView, id);
      if (upgradingProgress == null) {
        break missingId;
      }

      id = R.id.tv_version_log;
      TextView versionLog = ViewBindings.findChildViewById(rootView, id);
      if (versionLog == null) {
        break missingId;
      }

      id = R.id.tv_wait_device_start;
      TextView waitDeviceStartText = ViewBindings.findChildViewById(rootView, id);
      if (waitDeviceStartText == null) {
        break missingId;
      }

      id = R.id.version_num;
      TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      // Reached only when all twenty lookups have succeeded; the root is cast again for the
      // rootView parameter, which gives the same object passed as contentLayout.
      return new ActivityCarRecordOtaBinding((RelativeLayout) rootView, backButton, upgradeLayout,
          beforeUpgradingGroup, upgradeResultGroup, upgradingGroup, deviceImage,
          waitDeviceStartImage, progressBar, versionLayout, contentLayout, startUpdateButton,
          toolbar, newVersionLabel, newVersionNumber, resultNotice, upgradeResult, upgradingNotice,
          upgradingProgress, versionLog, waitDeviceStartText, versionNumber);
    }
    // Lookups run in a fixed order and stop at the first miss, so only that ID is reported. If
    // tv_version_log were absent, id would hold R.id.tv_version_log, and getResourceName would
    // turn it into the full package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
