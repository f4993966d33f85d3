/*
 * Holds typed references to the views of a layout with a LinearLayout root, including an animation
 * view, progress and result sections, and version text fields. The static bind method searches
 * beneath a given root for each required child id in a fixed order, then builds the instance from
 * the views it found. If any lookup comes back empty, the search stops and a NullPointerException
 * names the missing id. The constructor only stores references, so an instance adds no behaviour
 * beyond access to the views and getRoot.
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

import com.airbnb.lottie.LottieAnimationView;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

/**
 * Build instances through bind, which guarantees that every field points to a found view; the
 * constructor itself accepts anything.
 */
public final class ActivityCommonUpgradeBinding implements ViewBinding {
  /**
   * bind stores the same LinearLayout object here and in whole, so the two fields always refer to
   * one view.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is a LottieAnimationView from the Lottie library, so animation playback is controlled
   * through this field rather than through a plain ImageView.
   */
  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView device;

  /**
   * bind fills this field from the id iv_statue.
   */
  @NonNull
  public final ImageView status;

  @NonNull
  public final LinearLayout upgradeProcess;

  @NonNull
  public final LinearLayout upgradeResult;

  @NonNull
  public final RoundLinearLayout versionInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlOtaBg;

  /**
   * This is the root itself, cast by bind, not a separate child view.
   */
  @NonNull
  public final LinearLayout whole;

  @NonNull
  public final RoundTextView tvHome;

  @NonNull
  public final TextView tvLoadText;

  @NonNull
  public final TextView tvNewsDes;

  @NonNull
  public final TextView tvNewsVersion;

  @NonNull
  public final TextView tvResultNotice;

  @NonNull
  public final RoundTextView tvStart;

  @NonNull
  public final TextView tvStateText;

  @NonNull
  public final TextView tvUpdateNotice;

  @NonNull
  public final TextView tvUpgradingNotice;

  @NonNull
  public final TextView tvVersionLabel;

  @NonNull
  public final TextView tvVersionNum;

  @NonNull
  public final LinearLayout versionDescripLl;

  /**
   * This field and viewEmpty are typed as plain View, so any view type with the matching id is
   * accepted.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewEmpty;

  public ActivityCommonUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull ImageView back, @NonNull ImageView device,
      @NonNull ImageView status, @NonNull LinearLayout upgradeProcess,
      @NonNull LinearLayout upgradeResult, @NonNull RoundLinearLayout versionInfo,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlOtaBg, @NonNull LinearLayout whole,
      @NonNull RoundTextView tvHome, @NonNull TextView tvLoadText, @NonNull TextView tvNewsDes,
      @NonNull TextView tvNewsVersion, @NonNull TextView tvResultNotice,
      @NonNull RoundTextView tvStart, @NonNull TextView tvStateText,
      @NonNull TextView tvUpdateNotice, @NonNull TextView tvUpgradingNotice,
      @NonNull TextView tvVersionLabel, @NonNull TextView tvVersionNum,
      @NonNull LinearLayout versionDescripLl, @NonNull View viewDivider, @NonNull View viewEmpty) {
    this.rootView = rootView;
    this.animation = animation;
    this.back = back;
    this.device = device;
    this.status = status;
    this.upgradeProcess = upgradeProcess;
    this.upgradeResult = upgradeResult;
    this.versionInfo = versionInfo;
    this.progressBar = progressBar;
    this.rlOtaBg = rlOtaBg;
    this.whole = whole;
    this.tvHome = tvHome;
    this.tvLoadText = tvLoadText;
    this.tvNewsDes = tvNewsDes;
    this.tvNewsVersion = tvNewsVersion;
    this.tvResultNotice = tvResultNotice;
    this.tvStart = tvStart;
    this.tvStateText = tvStateText;
    this.tvUpdateNotice = tvUpdateNotice;
    this.tvUpgradingNotice = tvUpgradingNotice;
    this.tvVersionLabel = tvVersionLabel;
    this.tvVersionNum = tvVersionNum;
    this.versionDescripLl = versionDescripLl;
    this.viewDivider = viewDivider;
    this.viewEmpty = viewEmpty;
  }

  /**
   * Meets the ViewBinding contract by returning the root given to the constructor.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout containing all twenty-three required ids. Each found view must
   * match its declared type, because findChildViewById is generic and the assignment casts the
   * result. A type mismatch throws ClassCastException, and an absent id throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityCommonUpgradeBinding bind(@NonNull View rootView) {
    // Keeps the id currently being searched, so the error path can report exactly which lookup
    // failed.
    int id;
    // A break from this labeled block jumps past the return to the error path; normal completion
    // is impossible because the block ends by returning.
    missingId: {
      id = R.id.iv_animation;
      // findChildViewById returns null when no view beneath the root has this id; each null check
      // then leaves the block.
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      // The id here is iv_statue, and the result goes into the field named status; changing either
      // name means changing this lookup.
      id = R.id.iv_statue;
      ImageView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.ly_upgrade_process;
      LinearLayout upgradeProcess = ViewBindings.findChildViewById(rootView, id);
      if (upgradeProcess == null) {
        break missingId;
      }

      id = R.id.ly_upgrade_result;
      LinearLayout upgradeResult = ViewBindings.findChildViewById(rootView, id);
      if (upgradeResult == null) {
        break missingId;
      }

      id = R.id.ly_version_info;
      RoundLinearLayout versionInfo = ViewBindings.findChildViewById(rootView, id);
      if (versionInfo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_ota_bg;
      RelativeLayout rlOtaBg = ViewBindings.findChildViewById(rootView, id);
      if (rlOtaBg == null) {
        break missingId;
      }

      // The root is reused as the whole field without a lookup, so there is no null check; the
      // cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout whole = (LinearLayout) rootView;

      id = R.id.tv_home;
      // RoundTextView comes from the roundview library; if the layout puts a plain TextView at
      // tv_home, this assignment fails with ClassCastException.
      RoundTextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_load_text;
      TextView tvLoadText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadText == null) {
        break missingId;
      }

      id = R.id.tv_news_des;
      TextView tvNewsDes = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsDes == null) {
        break missingId;
      }

      id = R.id.tv_news_version;
      TextView tvNewsVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsVersion == null) {
        break missingId;
      }

      id = R.id.tv_result_notice;
      TextView tvResultNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvResultNotice == null) {
        break missingId;
      }

      id = R.id.tv_start;
      RoundTextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_state_text;
      TextView tvStateText = ViewBindings.findChildViewById(rootView, id);
      if (tvStateText == null) {
        break missingId;
      }

      id = R.id.tv_update_notice;
      TextView tvUpdateNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNotice == null) {
        break missingId;
      }

      id = R.id.tv_upgrading_notice;
      TextView tvUpgradingNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradingNotice == null) {
        break missingId;
      }

      id = R.id.tv_version_label;
      TextView tvVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionLabel == null) {
        break missingId;
      }

      id = R.id.tv_version_num;
      TextView tvVersionNum = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionNum == null) {
        break missingId;
      }

      id = R.id.version_descrip_ll;
      LinearLayout versionDescripLl = ViewBindings.findChildViewById(rootView, id);
      if (versionDescripLl == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeds. The argument order must follow the
      // constructor's parameters exactly, because many share the TextView type, and a swap would
      // compile but wire the wrong views.
      return new ActivityCommonUpgradeBinding((LinearLayout) rootView, animation, back, device,
          status, upgradeProcess, upgradeResult, versionInfo, progressBar, rlOtaBg, whole, tvHome,
          tvLoadText, tvNewsDes, tvNewsVersion, tvResultNotice, tvStart, tvStateText, tvUpdateNotice,
          tvUpgradingNotice, tvVersionLabel, tvVersionNum, versionDescripLl, viewDivider, viewEmpty);
    }
    // Maps the id left from the failed lookup to its resource name. For example, if view_divider
    // is missing, the message ends with a name like package:id/view_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
