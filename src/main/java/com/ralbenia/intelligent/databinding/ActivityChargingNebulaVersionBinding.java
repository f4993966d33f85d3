/*
 * Holds typed references to the views of one screen layout whose root is a LinearLayout, so screen
 * code can use fields instead of repeated lookups. The static bind method searches beneath a given
 * root for each required child id in a fixed order and hands every view it finds to the
 * constructor. The first lookup that finds nothing ends the search and becomes a
 * NullPointerException naming that id. A built instance only carries the view references and has
 * no other state.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;

/**
 * Instances normally come from bind; the public constructor stores whatever it is given and does
 * no lookups itself.
 */
public final class ActivityChargingNebulaVersionBinding implements ViewBinding {
  /**
   * getRoot returns this field, and bind fills it and whole with the same LinearLayout object, so
   * the two fields always refer to one view.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * This and the other two Group fields are ConstraintLayout helpers, so setting the visibility of
   * one changes every view it references at once.
   */
  @NonNull
  public final Group resultGroup;

  @NonNull
  public final Group upgradingGroup;

  @NonNull
  public final Group versionInfoGroup;

  @NonNull
  public final ImageView device;

  @NonNull
  public final ImageView upgradeState;

  @NonNull
  public final ScrollView preInfo;

  @NonNull
  public final RoundLinearLayout versionInfoLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This is not a child of the root: bind casts the root itself into this field.
   */
  @NonNull
  public final LinearLayout whole;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView tvButton;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvNewVersion;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTipTitle;

  @NonNull
  public final TextView tvUpgradeDes;

  @NonNull
  public final TextView tvUpgradeResultTip;

  @NonNull
  public final TextView tvUpgradeState;

  @NonNull
  public final TextView tvUpgradeTip;

  @NonNull
  public final TextView tvVersionDes;

  @NonNull
  public final TextView tvVersionDetails;

  @NonNull
  public final TextView tvVersionTip;

  public ActivityChargingNebulaVersionBinding(@NonNull LinearLayout rootView,
      @NonNull Group resultGroup, @NonNull Group upgradingGroup, @NonNull Group versionInfoGroup,
      @NonNull ImageView device, @NonNull ImageView upgradeState,
      @NonNull ScrollView preInfo, @NonNull RoundLinearLayout versionInfoLayout,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout whole, @NonNull ComToolBar toolbar,
      @NonNull TextView tvButton,
      @NonNull TextView tvCurrentVersion, @NonNull TextView tvNewVersion,
      @NonNull TextView tvProgress, @NonNull TextView tvTipTitle, @NonNull TextView tvUpgradeDes,
      @NonNull TextView tvUpgradeResultTip, @NonNull TextView tvUpgradeState,
      @NonNull TextView tvUpgradeTip, @NonNull TextView tvVersionDes,
      @NonNull TextView tvVersionDetails, @NonNull TextView tvVersionTip) {
    this.rootView = rootView;
    this.resultGroup = resultGroup;
    this.upgradingGroup = upgradingGroup;
    this.versionInfoGroup = versionInfoGroup;
    this.device = device;
    this.upgradeState = upgradeState;
    this.preInfo = preInfo;
    this.versionInfoLayout = versionInfoLayout;
    this.progressBar = progressBar;
    this.whole = whole;
    this.toolbar = toolbar;
    this.tvButton = tvButton;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvNewVersion = tvNewVersion;
    this.tvProgress = tvProgress;
    this.tvTipTitle = tvTipTitle;
    this.tvUpgradeDes = tvUpgradeDes;
    this.tvUpgradeResultTip = tvUpgradeResultTip;
    this.tvUpgradeState = tvUpgradeState;
    this.tvUpgradeTip = tvUpgradeTip;
    this.tvVersionDes = tvVersionDes;
    this.tvVersionDetails = tvVersionDetails;
    this.tvVersionTip = tvVersionTip;
  }

  /**
   * Meets the ViewBinding contract by returning the root passed to the constructor.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout that contains every listed id, and each found view must be of
   * the declared type. A missing child gives a NullPointerException, and a view of the wrong type
   * gives a ClassCastException at its assignment.
   */
  @NonNull
  public static ActivityChargingNebulaVersionBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after an early exit it still names the view that was not
    // found.
    int id;
    // A break out of this labeled block skips the return and falls through to the error path; the
    // block cannot end normally, because its last statement returns.
    missingId: {
      id = R.id.group_upgrade_result;
      // findChildViewById returns null when no view beneath the root has the id, and the check
      // below turns that into an exit from the block.
      Group resultGroup = ViewBindings.findChildViewById(rootView, id);
      if (resultGroup == null) {
        break missingId;
      }

      id = R.id.group_upgrading;
      Group upgradingGroup = ViewBindings.findChildViewById(rootView, id);
      if (upgradingGroup == null) {
        break missingId;
      }

      id = R.id.group_version_info;
      Group versionInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (versionInfoGroup == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.iv_upgrade_state;
      ImageView upgradeState = ViewBindings.findChildViewById(rootView, id);
      if (upgradeState == null) {
        break missingId;
      }

      id = R.id.layout_pre_info;
      ScrollView preInfo = ViewBindings.findChildViewById(rootView, id);
      if (preInfo == null) {
        break missingId;
      }

      id = R.id.layout_version_info;
      RoundLinearLayout versionInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionInfoLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root itself fills this field, so no lookup or null check is needed; the cast fails
      // with ClassCastException if the root is another view type.
      LinearLayout whole = (LinearLayout) rootView;

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_button;
      TextView tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      id = R.id.tv_current_version;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tv_new_version;
      TextView tvNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersion == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_tip_title;
      TextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTitle == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_des;
      TextView tvUpgradeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeDes == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_result_tip;
      TextView tvUpgradeResultTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeResultTip == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_state;
      TextView tvUpgradeState = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeState == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_tip;
      TextView tvUpgradeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeTip == null) {
        break missingId;
      }

      id = R.id.tv_version_des;
      TextView tvVersionDes = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionDes == null) {
        break missingId;
      }

      id = R.id.tv_version_details;
      TextView tvVersionDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionDetails == null) {
        break missingId;
      }

      id = R.id.tv_version_tip;
      TextView tvVersionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionTip == null) {
        break missingId;
      }

      // This is reached only when all twenty-one lookups succeed. The arguments must keep the
      // constructor's parameter order, because many are TextViews, and swapping two would still
      // compile but bind the wrong views.
      return new ActivityChargingNebulaVersionBinding((LinearLayout) rootView, resultGroup,
          upgradingGroup, versionInfoGroup, device, upgradeState, preInfo, versionInfoLayout,
          progressBar, whole, toolbar, tvButton, tvCurrentVersion, tvNewVersion, tvProgress, tvTipTitle,
          tvUpgradeDes, tvUpgradeResultTip, tvUpgradeState, tvUpgradeTip, tvVersionDes,
          tvVersionDetails, tvVersionTip);
    }
    // Turns the id left by the failed lookup into its resource name. For example, if tv_progress
    // is absent, the search stops there and the message ends with a name of the form
    // package:id/tv_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
