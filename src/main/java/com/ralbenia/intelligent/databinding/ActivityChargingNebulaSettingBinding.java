/*
 * Binds the main charging settings layout: bind finds each required child view by ID and gives
 * them to the constructor, which keeps them in public final fields. Most of these fields are
 * CommonInformationView rows, plus a RoundLinearLayout, a ScrollView, a toolbar and an offline tip
 * layout. The root must be a LinearLayout; it is stored twice, as rootView and as contentLayout.
 * Lookups run in a fixed order, and the first missing ID stops binding with a NullPointerException
 * that names that ID.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;
import com.flyco.roundview.RoundLinearLayout;

public final class ActivityChargingNebulaSettingBinding implements ViewBinding {
  /**
   * Top view of the bound layout and the value getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CommonInformationView lyAtmosphereLight;

  @NonNull
  public final CommonInformationView lyChargeType;

  @NonNull
  public final CommonInformationView lyChargingVersion;

  @NonNull
  public final CommonInformationView lyCompatibilityMode;

  @NonNull
  public final CommonInformationView lyDeviceInfo;

  @NonNull
  public final CommonInformationView lyFullStopMode;

  @NonNull
  public final CommonInformationView lyHelpAndFeed;

  @NonNull
  public final CommonInformationView lyInductiveCharging;

  @NonNull
  public final LinearLayout lyOfflineTip;

  @NonNull
  public final RoundLinearLayout lyOperation;

  @NonNull
  public final CommonInformationView lyPairingCode;

  @NonNull
  public final CommonInformationView lyPlugCharge;

  @NonNull
  public final CommonInformationView lyRestoreFactory;

  @NonNull
  public final CommonInformationView lyScheduleCharging;

  @NonNull
  public final CommonInformationView lyScreenSetting;

  @NonNull
  public final CommonInformationView lyUnbindindSetting;

  /**
   * Alias of rootView, set by casting the root in bind rather than by searching for a child with
   * this name.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ComToolBar toolbar;

  public ActivityChargingNebulaSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CommonInformationView lyAtmosphereLight, @NonNull CommonInformationView lyChargeType,
      @NonNull CommonInformationView lyChargingVersion,
      @NonNull CommonInformationView lyCompatibilityMode,
      @NonNull CommonInformationView lyDeviceInfo, @NonNull CommonInformationView lyFullStopMode,
      @NonNull CommonInformationView lyHelpAndFeed,
      @NonNull CommonInformationView lyInductiveCharging, @NonNull LinearLayout lyOfflineTip,
      @NonNull RoundLinearLayout lyOperation, @NonNull CommonInformationView lyPairingCode,
      @NonNull CommonInformationView lyPlugCharge,
      @NonNull CommonInformationView lyRestoreFactory,
      @NonNull CommonInformationView lyScheduleCharging,
      @NonNull CommonInformationView lyScreenSetting,
      @NonNull CommonInformationView lyUnbindindSetting, @NonNull LinearLayout contentLayout,
      @NonNull ScrollView scrollView, @NonNull ComToolBar toolbar) {
    this.rootView = rootView;
    this.lyAtmosphereLight = lyAtmosphereLight;
    this.lyChargeType = lyChargeType;
    this.lyChargingVersion = lyChargingVersion;
    this.lyCompatibilityMode = lyCompatibilityMode;
    this.lyDeviceInfo = lyDeviceInfo;
    this.lyFullStopMode = lyFullStopMode;
    this.lyHelpAndFeed = lyHelpAndFeed;
    this.lyInductiveCharging = lyInductiveCharging;
    this.lyOfflineTip = lyOfflineTip;
    this.lyOperation = lyOperation;
    this.lyPairingCode = lyPairingCode;
    this.lyPlugCharge = lyPlugCharge;
    this.lyRestoreFactory = lyRestoreFactory;
    this.lyScheduleCharging = lyScheduleCharging;
    this.lyScreenSetting = lyScreenSetting;
    this.lyUnbindindSetting = lyUnbindindSetting;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root unchanged, so a caller can attach the whole bound layout through
    // this one view.
    return rootView;
  }

  @NonNull
  public static ActivityChargingNebulaSettingBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that the code after it can still read which lookup was the
    // last attempted.
    int id;
    // Breaking out of this block is the only way to reach the error code below; the success path
    // returns from inside it.
    missingId: {
      id = R.id.ly_atmosphere_light;
      // The generic return type is fixed by this assignment, so a view with this ID but of another
      // class throws ClassCastException here instead of yielding null.
      CommonInformationView lyAtmosphereLight = ViewBindings.findChildViewById(rootView, id);
      if (lyAtmosphereLight == null) {
        break missingId;
      }

      id = R.id.ly_charge_type;
      CommonInformationView lyChargeType = ViewBindings.findChildViewById(rootView, id);
      if (lyChargeType == null) {
        break missingId;
      }

      id = R.id.ly_charging_version;
      CommonInformationView lyChargingVersion = ViewBindings.findChildViewById(rootView, id);
      if (lyChargingVersion == null) {
        break missingId;
      }

      id = R.id.ly_compatibility_mode;
      CommonInformationView lyCompatibilityMode = ViewBindings.findChildViewById(rootView, id);
      if (lyCompatibilityMode == null) {
        break missingId;
      }

      id = R.id.ly_device_info;
      CommonInformationView lyDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (lyDeviceInfo == null) {
        break missingId;
      }

      id = R.id.ly_full_stop_mode;
      CommonInformationView lyFullStopMode = ViewBindings.findChildViewById(rootView, id);
      if (lyFullStopMode == null) {
        break missingId;
      }

      id = R.id.ly_help_and_feed;
      CommonInformationView lyHelpAndFeed = ViewBindings.findChildViewById(rootView, id);
      if (lyHelpAndFeed == null) {
        break missingId;
      }

      id = R.id.ly_inductive_charging;
      CommonInformationView lyInductiveCharging = ViewBindings.findChildViewById(rootView, id);
      if (lyInductiveCharging == null) {
        break missingId;
      }

      id = R.id.ly_offline_tip;
      LinearLayout lyOfflineTip = ViewBindings.findChildViewById(rootView, id);
      if (lyOfflineTip == null) {
        break missingId;
      }

      // This field is a RoundLinearLayout, not a CommonInformationView, so the layout's view with
      // this ID must be of that class for the implicit cast to succeed.
      id = R.id.ly_operation;
      RoundLinearLayout lyOperation = ViewBindings.findChildViewById(rootView, id);
      if (lyOperation == null) {
        break missingId;
      }

      id = R.id.ly_pairing_code;
      CommonInformationView lyPairingCode = ViewBindings.findChildViewById(rootView, id);
      if (lyPairingCode == null) {
        break missingId;
      }

      id = R.id.ly_plug_charge;
      CommonInformationView lyPlugCharge = ViewBindings.findChildViewById(rootView, id);
      if (lyPlugCharge == null) {
        break missingId;
      }

      id = R.id.ly_restore_factory;
      CommonInformationView lyRestoreFactory = ViewBindings.findChildViewById(rootView, id);
      if (lyRestoreFactory == null) {
        break missingId;
      }

      id = R.id.ly_schedule_charging;
      CommonInformationView lyScheduleCharging = ViewBindings.findChildViewById(rootView, id);
      if (lyScheduleCharging == null) {
        break missingId;
      }

      id = R.id.ly_screen_setting;
      CommonInformationView lyScreenSetting = ViewBindings.findChildViewById(rootView, id);
      if (lyScreenSetting == null) {
        break missingId;
      }

      // The resource ID is spelled ly_unbindind_setting, so the layout must use that exact ID for
      // this lookup to find the view.
      id = R.id.ly_unbindind_setting;
      CommonInformationView lyUnbindindSetting = ViewBindings.findChildViewById(rootView, id);
      if (lyUnbindindSetting == null) {
        break missingId;
      }

      // The root needs no lookup or null check; a non-LinearLayout root throws ClassCastException
      // at this cast.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // The ScrollView is looked up under the root's children like every other view, not taken
      // from the root.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The first argument casts the root again, so rootView and contentLayout receive the same
      // object.
      return new ActivityChargingNebulaSettingBinding((LinearLayout) rootView, lyAtmosphereLight,
          lyChargeType, lyChargingVersion, lyCompatibilityMode, lyDeviceInfo, lyFullStopMode,
          lyHelpAndFeed, lyInductiveCharging, lyOfflineTip, lyOperation, lyPairingCode,
          lyPlugCharge, lyRestoreFactory, lyScheduleCharging, lyScreenSetting, lyUnbindindSetting,
          contentLayout, scrollView, toolbar);
    }
    // id holds the first ID in lookup order that had no view. For example, if every ID through
    // ly_operation is found but ly_pairing_code is missing, this is the name of
    // R.id.ly_pairing_code.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding object exists, so a caller never receives a partly filled
    // instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
