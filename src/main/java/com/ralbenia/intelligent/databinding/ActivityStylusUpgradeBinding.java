/*
 * Binds the stylus firmware upgrade screen, whose root is a RelativeLayout rather than a
 * ConstraintLayout. Its children cover a back button, device and status images, loading rows with
 * text, a version container and labels, a progress bar, a result notice, a start button, the
 * toolbar and a divider. bind resolves twenty-one children in one fixed sequence, with id tracking
 * the current lookup. The first null result stops the chain and becomes a NullPointerException
 * naming that ID. When every view is present, the constructor receives them all, and getRoot
 * returns the RelativeLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.bar.ComToolBar2;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class ActivityStylusUpgradeBinding implements ViewBinding {
  /**
   * A RelativeLayout, so getRoot is declared with that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A RoundTextView from the roundview library, under the ID back_btn.
   */
  @NonNull
  public final RoundTextView backBtn;

  @NonNull
  public final ImageView ivDevice;

  /**
   * The field follows its ID, iv_statue, as spelled.
   */
  @NonNull
  public final ImageView ivStatue;

  /**
   * loadLl and loadStateLl are separate LinearLayouts under load_ll and load_state_ll, each
   * holding its own text view field below.
   */
  @NonNull
  public final LinearLayout loadLl;

  @NonNull
  public final LinearLayout loadStateLl;

  @NonNull
  public final TextView loadStateText;

  @NonNull
  public final TextView loadText;

  /**
   * A RoundLinearLayout from the roundview library, under new_version_container.
   */
  @NonNull
  public final RoundLinearLayout newVersionContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView resultNotice;

  /**
   * A RelativeLayout under rl_ota_bg, distinct from the root RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlOtaBg;

  /**
   * Same object as rootView, because bind passes the one cast root for both.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RoundTextView startUpdate;

  @NonNull
  public final ComToolBar2 toolbar;

  @NonNull
  public final TextView tvUpgradingNotice;

  @NonNull
  public final TextView versionBetter;

  @NonNull
  public final LinearLayout versionDescripLl;

  /**
   * The field follows its ID, version_lable, as spelled.
   */
  @NonNull
  public final TextView versionLable;

  /**
   * versionNum and versionNumber are different TextViews, bound from version_num and
   * version_number. Swapping them would silently show text in the other view.
   */
  @NonNull
  public final TextView versionNum;

  @NonNull
  public final TextView versionNumber;

  /**
   * Declared as plain View, so any view class under view_divider is accepted.
   */
  @NonNull
  public final View viewDivider;

  public ActivityStylusUpgradeBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundTextView backBtn, @NonNull ImageView ivDevice, @NonNull ImageView ivStatue,
      @NonNull LinearLayout loadLl, @NonNull LinearLayout loadStateLl,
      @NonNull TextView loadStateText, @NonNull TextView loadText,
      @NonNull RoundLinearLayout newVersionContainer, @NonNull ProgressBar progressBar,
      @NonNull TextView resultNotice, @NonNull RelativeLayout rlOtaBg,
      @NonNull RelativeLayout root, @NonNull RoundTextView startUpdate,
      @NonNull ComToolBar2 toolbar, @NonNull TextView tvUpgradingNotice,
      @NonNull TextView versionBetter, @NonNull LinearLayout versionDescripLl,
      @NonNull TextView versionLable, @NonNull TextView versionNum, @NonNull TextView versionNumber,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.ivDevice = ivDevice;
    this.ivStatue = ivStatue;
    this.loadLl = loadLl;
    this.loadStateLl = loadStateLl;
    this.loadStateText = loadStateText;
    this.loadText = loadText;
    this.newVersionContainer = newVersionContainer;
    this.progressBar = progressBar;
    this.resultNotice = resultNotice;
    this.rlOtaBg = rlOtaBg;
    this.root = root;
    this.startUpdate = startUpdate;
    this.toolbar = toolbar;
    this.tvUpgradingNotice = tvUpgradingNotice;
    this.versionBetter = versionBetter;
    this.versionDescripLl = versionDescripLl;
    this.versionLable = versionLable;
    this.versionNum = versionNum;
    this.versionNumber = versionNumber;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStylusUpgradeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each of the twenty-one lookups follows the constructor's parameter order. The first absent
      // ID ends the block, and the later IDs are not searched.
      id = R.id.back_btn;
      RoundTextView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      // The generic result is assigned to ImageView; a view of another class under iv_statue fails
      // here with ClassCastException before the null check.
      id = R.id.iv_statue;
      ImageView ivStatue = ViewBindings.findChildViewById(rootView, id);
      if (ivStatue == null) {
        break missingId;
      }

      id = R.id.load_ll;
      LinearLayout loadLl = ViewBindings.findChildViewById(rootView, id);
      if (loadLl == null) {
        break missingId;
      }

      id = R.id.load_state_ll;
      LinearLayout loadStateLl = ViewBindings.findChildViewById(rootView, id);
      if (loadStateLl == null) {
        break missingId;
      }

      id = R.id.load_state_text;
      TextView loadStateText = ViewBindings.findChildViewById(rootView, id);
      if (loadStateText == null) {
        break missingId;
      }

      id = R.id.load_text;
      TextView loadText = ViewBindings.findChildViewById(rootView, id);
      if (loadText == null) {
        break missingId;
      }

      id = R.id.new_version_container;
      // Requires a RoundLinearLayout, so a plain LinearLayout under this ID would fail the
      // assignment cast.
      RoundLinearLayout newVersionContainer = ViewBindings.findChildViewById(rootView, id);
      if (newVersionContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.result_notice;
      TextView resultNotice = ViewBindings.findChildViewById(rootView, id);
      if (resultNotice == null) {
        break missingId;
      }

      id = R.id.rl_ota_bg;
      RelativeLayout rlOtaBg = ViewBindings.findChildViewById(rootView, id);
      if (rlOtaBg == null) {
        break missingId;
      }

      // Casts the passed view to RelativeLayout with no ID lookup. The ClassCastException from a
      // different root class is not turned into the missing-view message.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.start_update;
      RoundTextView startUpdate = ViewBindings.findChildViewById(rootView, id);
      if (startUpdate == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar2 toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_upgrading_notice;
      TextView tvUpgradingNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradingNotice == null) {
        break missingId;
      }

      id = R.id.version_better;
      TextView versionBetter = ViewBindings.findChildViewById(rootView, id);
      if (versionBetter == null) {
        break missingId;
      }

      id = R.id.version_descrip_ll;
      LinearLayout versionDescripLl = ViewBindings.findChildViewById(rootView, id);
      if (versionDescripLl == null) {
        break missingId;
      }

      id = R.id.version_lable;
      TextView versionLable = ViewBindings.findChildViewById(rootView, id);
      if (versionLable == null) {
        break missingId;
      }

      id = R.id.version_num;
      TextView versionNum = ViewBindings.findChildViewById(rootView, id);
      if (versionNum == null) {
        break missingId;
      }

      // version_number is looked up right after version_num. A failure between the two reports the
      // ID of whichever was absent.
      id = R.id.version_number;
      TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // No cast beyond View happens here, so only a null result can stop this step.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast a second time and also passed as the separate root argument, so both
      // fields refer to one view.
      return new ActivityStylusUpgradeBinding((RelativeLayout) rootView, backBtn, ivDevice,
          ivStatue, loadLl, loadStateLl, loadStateText, loadText, newVersionContainer, progressBar,
          resultNotice, rlOtaBg, root, startUpdate, toolbar, tvUpgradingNotice, versionBetter,
          versionDescripLl, versionLable, versionNum, versionNumber, viewDivider);
    }
    // Reached only through a break. id names the first missing view; a missing view_divider, for
    // example, gives a message ending in ":id/view_divider".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
