/*
 * Ties the widgets of the activity_setting_second layout to typed final fields, so callers reach
 * each one without repeating id lookups. Control normally enters through inflate, which builds the
 * view tree from R.layout.activity_setting_second and hands its root to bind. bind can also be
 * called directly on a view tree that is already inflated. bind looks up each required child by id
 * in a fixed order and calls the constructor only when every lookup has succeeded; the first
 * missing id ends it with a NullPointerException that names that id. The binding keeps nothing but
 * view references, and getRoot returns the same LinearLayout that was passed to the constructor.
 */
package com.valvodex.carrecordsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.base.BaseToolBar;
import com.base.baseus.widget.button.SwitchButton;

/**
 * Holds one final reference for each bound widget, all resolved once in bind. Because it
 * implements ViewBinding, code that accepts any binding can get the root view through getRoot.
 */
public final class ActivitySettingSecondBinding implements ViewBinding {
  /**
   * The top-level view of the layout. bind casts the view it receives to LinearLayout only at the
   * end, after every child lookup has succeeded, so the layout root must be a LinearLayout or bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * The ImageView fields from here on are children looked up by id under rootView. Each is
   * non-null once the binding exists, because bind will not build the binding while any lookup
   * returns null.
   */
  @NonNull
  public final ImageView ivArrowGmtSettings;

  @NonNull
  public final ImageView ivArrowGpsState;

  @NonNull
  public final ImageView ivArrowLanguageSettings;

  @NonNull
  public final ImageView ivArrowLoopRecording;

  @NonNull
  public final ImageView ivArrowMirrorAndFlip;

  @NonNull
  public final ImageView ivArrowRecordingClarity;

  @NonNull
  public final ImageView ivArrowRestore;

  @NonNull
  public final ImageView ivArrowScreenRestSettings;

  @NonNull
  public final ImageView ivArrowSdClear;

  @NonNull
  public final ImageView ivArrowTimeLapseSettings;

  @NonNull
  public final ImageView ivCollisionSensitivity;

  @NonNull
  public final ImageView ivHighTemperatureProtection;

  @NonNull
  public final ImageView ivLightSourceFrequency;

  @NonNull
  public final ImageView ivSpeedUnit;

  @NonNull
  public final ImageView ivTimeZoneVerification;

  @NonNull
  public final ImageView ivVoiceVolumeSetting;

  @NonNull
  public final ImageView ivWifiSettings;

  /**
   * These LinearLayout fields are containers found by id inside the root. They are separate
   * objects from rootView, which is also a LinearLayout but is the view handed to bind rather than
   * one found by id.
   */
  @NonNull
  public final LinearLayout llCarRecord;

  @NonNull
  public final LinearLayout llGps;

  @NonNull
  public final LinearLayout llStopCarDefense;

  @NonNull
  public final LinearLayout llSystemSet;

  @NonNull
  public final LinearLayout llVoiceSet;

  /**
   * Each RelativeLayout field, like every other child, comes from the id named after the field in
   * snake case, as bind shows; for example, rlGmtGps comes from R.id.rl_gmt_gps.
   */
  @NonNull
  public final RelativeLayout rlCollisionDetection;

  @NonNull
  public final RelativeLayout rlCollisionSensitivity;

  @NonNull
  public final RelativeLayout rlGmtGps;

  @NonNull
  public final RelativeLayout rlGmtSettings;

  @NonNull
  public final RelativeLayout rlGpsState;

  @NonNull
  public final RelativeLayout rlHighTempIssue;

  @NonNull
  public final RelativeLayout rlLanguageSettings;

  @NonNull
  public final RelativeLayout rlLightSourceFrequency;

  @NonNull
  public final RelativeLayout rlLocalFunction;

  @NonNull
  public final RelativeLayout rlLoopRecording;

  @NonNull
  public final RelativeLayout rlMirrorFlip;

  @NonNull
  public final RelativeLayout rlRearCameraSwitch;

  @NonNull
  public final RelativeLayout rlRecordingClarity;

  @NonNull
  public final RelativeLayout rlRestore;

  @NonNull
  public final RelativeLayout rlScreenRestSettings;

  @NonNull
  public final RelativeLayout rlSdClear;

  @NonNull
  public final RelativeLayout rlSdState;

  @NonNull
  public final RelativeLayout rlSpeedFunction;

  @NonNull
  public final RelativeLayout rlSpeedUnit;

  @NonNull
  public final RelativeLayout rlTimeLapseSettings;

  @NonNull
  public final RelativeLayout rlTimeZoneVerification;

  @NonNull
  public final RelativeLayout rlVoiceSetting;

  @NonNull
  public final RelativeLayout rlWifiSettings;

  /**
   * The SwitchButton fields use a widget class from an imported package rather than a platform
   * class, so the layout must declare that class, or a subclass of it, under each of these ids.
   */
  @NonNull
  public final SwitchButton sbAudioFunction;

  @NonNull
  public final SwitchButton sbCollisionDetection;

  @NonNull
  public final SwitchButton sbGps;

  @NonNull
  public final SwitchButton sbLocationFunction;

  @NonNull
  public final SwitchButton sbPressBtnVolume;

  @NonNull
  public final SwitchButton sbRearCameraSwitch;

  @NonNull
  public final SwitchButton sbSpeedFunction;

  @NonNull
  public final SwitchButton sbVoiceRecognizeFunction;

  /**
   * The toolbar is the project's BaseToolBar type. It is looked up under rootView like the other
   * fields, so it has to sit inside the layout and cannot be the root itself.
   */
  @NonNull
  public final BaseToolBar toolbarSetSecond;

  /**
   * The TextView fields are the last group bound. bind looks them up after all the other groups,
   * so a missing toolbar or switch is reported before any missing TextView.
   */
  @NonNull
  public final TextView tvCollisionSensitivity;

  @NonNull
  public final TextView tvGmtSettings;

  @NonNull
  public final TextView tvLanguageSettings;

  @NonNull
  public final TextView tvLightSourceFrequency;

  @NonNull
  public final TextView tvLoopRecording;

  @NonNull
  public final TextView tvMirrorAndFlip;

  @NonNull
  public final TextView tvRecordingClarity;

  @NonNull
  public final TextView tvScreenRestSettings;

  @NonNull
  public final TextView tvSdState;

  @NonNull
  public final TextView tvSpeedUnit;

  @NonNull
  public final TextView tvTimeLapseSettings;

  @NonNull
  public final TextView tvVoiceVolumeSetting;

  @NonNull
  public final TextView tvWifiName;

  public ActivitySettingSecondBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrowGmtSettings,
      @NonNull ImageView ivArrowGpsState, @NonNull ImageView ivArrowLanguageSettings,
      @NonNull ImageView ivArrowLoopRecording, @NonNull ImageView ivArrowMirrorAndFlip,
      @NonNull ImageView ivArrowRecordingClarity, @NonNull ImageView ivArrowRestore,
      @NonNull ImageView ivArrowScreenRestSettings, @NonNull ImageView ivArrowSdClear,
      @NonNull ImageView ivArrowTimeLapseSettings, @NonNull ImageView ivCollisionSensitivity,
      @NonNull ImageView ivHighTemperatureProtection, @NonNull ImageView ivLightSourceFrequency,
      @NonNull ImageView ivSpeedUnit, @NonNull ImageView ivTimeZoneVerification,
      @NonNull ImageView ivVoiceVolumeSetting, @NonNull ImageView ivWifiSettings,
      @NonNull LinearLayout llCarRecord, @NonNull LinearLayout llGps,
      @NonNull LinearLayout llStopCarDefense, @NonNull LinearLayout llSystemSet,
      @NonNull LinearLayout llVoiceSet, @NonNull RelativeLayout rlCollisionDetection,
      @NonNull RelativeLayout rlCollisionSensitivity, @NonNull RelativeLayout rlGmtGps,
      @NonNull RelativeLayout rlGmtSettings, @NonNull RelativeLayout rlGpsState,
      @NonNull RelativeLayout rlHighTempIssue, @NonNull RelativeLayout rlLanguageSettings,
      @NonNull RelativeLayout rlLightSourceFrequency, @NonNull RelativeLayout rlLocalFunction,
      @NonNull RelativeLayout rlLoopRecording, @NonNull RelativeLayout rlMirrorFlip,
      @NonNull RelativeLayout rlRearCameraSwitch, @NonNull RelativeLayout rlRecordingClarity,
      @NonNull RelativeLayout rlRestore, @NonNull RelativeLayout rlScreenRestSettings,
      @NonNull RelativeLayout rlSdClear, @NonNull RelativeLayout rlSdState,
      @NonNull RelativeLayout rlSpeedFunction, @NonNull RelativeLayout rlSpeedUnit,
      @NonNull RelativeLayout rlTimeLapseSettings, @NonNull RelativeLayout rlTimeZoneVerification,
      @NonNull RelativeLayout rlVoiceSetting, @NonNull RelativeLayout rlWifiSettings,
      @NonNull SwitchButton sbAudioFunction, @NonNull SwitchButton sbCollisionDetection,
      @NonNull SwitchButton sbGps, @NonNull SwitchButton sbLocationFunction,
      @NonNull SwitchButton sbPressBtnVolume, @NonNull SwitchButton sbRearCameraSwitch,
      @NonNull SwitchButton sbSpeedFunction, @NonNull SwitchButton sbVoiceRecognizeFunction,
      @NonNull BaseToolBar toolbarSetSecond, @NonNull TextView tvCollisionSensitivity,
      @NonNull TextView tvGmtSettings, @NonNull TextView tvLanguageSettings,
      @NonNull TextView tvLightSourceFrequency, @NonNull TextView tvLoopRecording,
      @NonNull TextView tvMirrorAndFlip, @NonNull TextView tvRecordingClarity,
      @NonNull TextView tvScreenRestSettings, @NonNull TextView tvSdState,
      @NonNull TextView tvSpeedUnit, @NonNull TextView tvTimeLapseSettings,
      @NonNull TextView tvVoiceVolumeSetting, @NonNull TextView tvWifiName) {
    // The constructor only assigns fields; it inflates nothing and registers no listeners, so the
    // binding adds no behaviour to the views.
    this.rootView = rootView;
    this.ivArrowGmtSettings = ivArrowGmtSettings;
    this.ivArrowGpsState = ivArrowGpsState;
    this.ivArrowLanguageSettings = ivArrowLanguageSettings;
    this.ivArrowLoopRecording = ivArrowLoopRecording;
    this.ivArrowMirrorAndFlip = ivArrowMirrorAndFlip;
    this.ivArrowRecordingClarity = ivArrowRecordingClarity;
    this.ivArrowRestore = ivArrowRestore;
    this.ivArrowScreenRestSettings = ivArrowScreenRestSettings;
    this.ivArrowSdClear = ivArrowSdClear;
    this.ivArrowTimeLapseSettings = ivArrowTimeLapseSettings;
    this.ivCollisionSensitivity = ivCollisionSensitivity;
    this.ivHighTemperatureProtection = ivHighTemperatureProtection;
    this.ivLightSourceFrequency = ivLightSourceFrequency;
    this.ivSpeedUnit = ivSpeedUnit;
    this.ivTimeZoneVerification = ivTimeZoneVerification;
    this.ivVoiceVolumeSetting = ivVoiceVolumeSetting;
    this.ivWifiSettings = ivWifiSettings;
    this.llCarRecord = llCarRecord;
    this.llGps = llGps;
    this.llStopCarDefense = llStopCarDefense;
    this.llSystemSet = llSystemSet;
    this.llVoiceSet = llVoiceSet;
    this.rlCollisionDetection = rlCollisionDetection;
    this.rlCollisionSensitivity = rlCollisionSensitivity;
    this.rlGmtGps = rlGmtGps;
    this.rlGmtSettings = rlGmtSettings;
    this.rlGpsState = rlGpsState;
    this.rlHighTempIssue = rlHighTempIssue;
    this.rlLanguageSettings = rlLanguageSettings;
    this.rlLightSourceFrequency = rlLightSourceFrequency;
    this.rlLocalFunction = rlLocalFunction;
    this.rlLoopRecording = rlLoopRecording;
    this.rlMirrorFlip = rlMirrorFlip;
    this.rlRearCameraSwitch = rlRearCameraSwitch;
    this.rlRecordingClarity = rlRecordingClarity;
    this.rlRestore = rlRestore;
    this.rlScreenRestSettings = rlScreenRestSettings;
    this.rlSdClear = rlSdClear;
    this.rlSdState = rlSdState;
    this.rlSpeedFunction = rlSpeedFunction;
    this.rlSpeedUnit = rlSpeedUnit;
    this.rlTimeLapseSettings = rlTimeLapseSettings;
    this.rlTimeZoneVerification = rlTimeZoneVerification;
    this.rlVoiceSetting = rlVoiceSetting;
    this.rlWifiSettings = rlWifiSettings;
    this.sbAudioFunction = sbAudioFunction;
    this.sbCollisionDetection = sbCollisionDetection;
    this.sbGps = sbGps;
    this.sbLocationFunction = sbLocationFunction;
    this.sbPressBtnVolume = sbPressBtnVolume;
    this.sbRearCameraSwitch = sbRearCameraSwitch;
    this.sbSpeedFunction = sbSpeedFunction;
    this.sbVoiceRecognizeFunction = sbVoiceRecognizeFunction;
    this.toolbarSetSecond = toolbarSetSecond;
    this.tvCollisionSensitivity = tvCollisionSensitivity;
    this.tvGmtSettings = tvGmtSettings;
    this.tvLanguageSettings = tvLanguageSettings;
    this.tvLightSourceFrequency = tvLightSourceFrequency;
    this.tvLoopRecording = tvLoopRecording;
    this.tvMirrorAndFlip = tvMirrorAndFlip;
    this.tvRecordingClarity = tvRecordingClarity;
    this.tvScreenRestSettings = tvScreenRestSettings;
    this.tvSdState = tvSdState;
    this.tvSpeedUnit = tvSpeedUnit;
    this.tvTimeLapseSettings = tvTimeLapseSettings;
    this.tvVoiceVolumeSetting = tvVoiceVolumeSetting;
    this.tvWifiName = tvWifiName;
  }

  /**
   * Returns the same LinearLayout the binding was built from. It is typed as LinearLayout rather
   * than View, so callers can use layout-specific methods on it without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a root with no parent. It passes null and false, so the layout is
   * inflated detached and the caller adds the root wherever it is needed.
   */
  @NonNull
  public static ActivitySettingSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null, because the code calls parent.addView on it directly; a null parent with true throws
   * NullPointerException after the layout has been inflated.
   */
  @NonNull
  public static ActivitySettingSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachment is requested, so that inflate
    // returns the layout's own root rather than the parent. The parent is still supplied so the
    // root's layout parameters are created to suit that parent type.
    View root = inflater.inflate(R.layout.activity_setting_second, parent, false);
    // Attachment happens here instead, after inflation and before binding, so the root is already
    // in the parent's hierarchy when bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all the lookups, so a view missing from the inflated layout shows up here as
    // bind's NullPointerException and not as an inflation error.
    return bind(root);
  }

  /**
   * Works on any view tree that is already inflated, not only on what inflate produced.
   * Precondition: rootView is a LinearLayout, and every required id is present beneath it.
   */
  @NonNull
  public static ActivitySettingSecondBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error below.
    int id;
    // The labeled block gives every lookup a single error exit. Each failed check breaks out of
    // the block and skips the constructor call, while a full pass returns from inside it, so the
    // code after the block runs only on failure.
    missingId: {
      // id is updated before each lookup, so at any break it holds exactly the resource id that
      // was not found. The locals declared in the block go out of scope once the block is left.
      id = R.id.iv_arrow_gmt_settings;
      // findChildViewById searches the views beneath rootView for this id and returns null when
      // none matches. The result type is inferred from the local, so an element of the wrong class
      // under this id fails with ClassCastException here rather than coming back as null.
      ImageView ivArrowGmtSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowGmtSettings == null) {
        // Stops at the first missing view and does not look up the ids that follow, so when
        // several views are missing, only the earliest one in this order is reported.
        break missingId;
      }

      id = R.id.iv_arrow_gps_state;
      ImageView ivArrowGpsState = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowGpsState == null) {
        break missingId;
      }

      id = R.id.iv_arrow_language_settings;
      ImageView ivArrowLanguageSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLanguageSettings == null) {
        break missingId;
      }

      id = R.id.iv_arrow_loop_recording;
      ImageView ivArrowLoopRecording = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLoopRecording == null) {
        break missingId;
      }

      id = R.id.iv_arrow_mirror_and_flip;
      ImageView ivArrowMirrorAndFlip = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowMirrorAndFlip == null) {
        break missingId;
      }

      id = R.id.iv_arrow_recording_clarity;
      ImageView ivArrowRecordingClarity = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRecordingClarity == null) {
        break missingId;
      }

      id = R.id.iv_arrow_restore;
      ImageView ivArrowRestore = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRestore == null) {
        break missingId;
      }

      id = R.id.iv_arrow_screen_rest_settings;
      ImageView ivArrowScreenRestSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowScreenRestSettings == null) {
        break missingId;
      }

      id = R.id.iv_arrow_sd_clear;
      ImageView ivArrowSdClear = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowSdClear == null) {
        break missingId;
      }

      id = R.id.iv_arrow_time_lapse_settings;
      ImageView ivArrowTimeLapseSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowTimeLapseSettings == null) {
        break missingId;
      }

      id = R.id.iv_collision_sensitivity;
      ImageView ivCollisionSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (ivCollisionSensitivity == null) {
        break missingId;
      }

      id = R.id.iv_high_temperature_protection;
      ImageView ivHighTemperatureProtection = ViewBindings.findChildViewById(rootView, id);
      if (ivHighTemperatureProtection == null) {
        break missingId;
      }

      id = R.id.iv_light_source_frequency;
      ImageView ivLightSourceFrequency = ViewBindings.findChildViewById(rootView, id);
      if (ivLightSourceFrequency == null) {
        break missingId;
      }

      id = R.id.iv_speed_unit;
      ImageView ivSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedUnit == null) {
        break missingId;
      }

      id = R.id.iv_time_zone_verification;
      ImageView ivTimeZoneVerification = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeZoneVerification == null) {
        break missingId;
      }

      id = R.id.iv_voice_volume_setting;
      ImageView ivVoiceVolumeSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceVolumeSetting == null) {
        break missingId;
      }

      // For example, if both iv_wifi_settings and tv_wifi_name are absent, this lookup fails first
      // and the error names iv_wifi_settings; tv_wifi_name is never reached.
      id = R.id.iv_wifi_settings;
      ImageView ivWifiSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiSettings == null) {
        break missingId;
      }

      // The lookups follow the field order, grouped by view type. Changing which check comes first
      // changes only which id an error reports, not the binding that results when every view is
      // present.
      id = R.id.ll_car_record;
      LinearLayout llCarRecord = ViewBindings.findChildViewById(rootView, id);
      if (llCarRecord == null) {
        break missingId;
      }

      id = R.id.ll_gps;
      LinearLayout llGps = ViewBindings.findChildViewById(rootView, id);
      if (llGps == null) {
        break missingId;
      }

      id = R.id.ll_stop_car_defense;
      LinearLayout llStopCarDefense = ViewBindings.findChildViewById(rootView, id);
      if (llStopCarDefense == null) {
        break missingId;
      }

      id = R.id.ll_system_set;
      LinearLayout llSystemSet = ViewBindings.findChildViewById(rootView, id);
      if (llSystemSet == null) {
        break missingId;
      }

      id = R.id.ll_voice_set;
      LinearLayout llVoiceSet = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceSet == null) {
        break missingId;
      }

      // The RelativeLayout lookups follow the same pattern: assign the id, look up the view, break
      // on null. Any new required view must follow it too, or the error message would name the
      // wrong id.
      id = R.id.rl_collision_detection;
      RelativeLayout rlCollisionDetection = ViewBindings.findChildViewById(rootView, id);
      if (rlCollisionDetection == null) {
        break missingId;
      }

      id = R.id.rl_collision_sensitivity;
      RelativeLayout rlCollisionSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (rlCollisionSensitivity == null) {
        break missingId;
      }

      id = R.id.rl_gmt_gps;
      RelativeLayout rlGmtGps = ViewBindings.findChildViewById(rootView, id);
      if (rlGmtGps == null) {
        break missingId;
      }

      id = R.id.rl_gmt_settings;
      RelativeLayout rlGmtSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlGmtSettings == null) {
        break missingId;
      }

      id = R.id.rl_gps_state;
      RelativeLayout rlGpsState = ViewBindings.findChildViewById(rootView, id);
      if (rlGpsState == null) {
        break missingId;
      }

      id = R.id.rl_high_temp_issue;
      RelativeLayout rlHighTempIssue = ViewBindings.findChildViewById(rootView, id);
      if (rlHighTempIssue == null) {
        break missingId;
      }

      id = R.id.rl_language_settings;
      RelativeLayout rlLanguageSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlLanguageSettings == null) {
        break missingId;
      }

      id = R.id.rl_light_source_frequency;
      RelativeLayout rlLightSourceFrequency = ViewBindings.findChildViewById(rootView, id);
      if (rlLightSourceFrequency == null) {
        break missingId;
      }

      id = R.id.rl_local_function;
      RelativeLayout rlLocalFunction = ViewBindings.findChildViewById(rootView, id);
      if (rlLocalFunction == null) {
        break missingId;
      }

      id = R.id.rl_loop_recording;
      RelativeLayout rlLoopRecording = ViewBindings.findChildViewById(rootView, id);
      if (rlLoopRecording == null) {
        break missingId;
      }

      id = R.id.rl_mirror_flip;
      RelativeLayout rlMirrorFlip = ViewBindings.findChildViewById(rootView, id);
      if (rlMirrorFlip == null) {
        break missingId;
      }

      id = R.id.rl_rear_camera_switch;
      RelativeLayout rlRearCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rlRearCameraSwitch == null) {
        break missingId;
      }

      id = R.id.rl_recording_clarity;
      RelativeLayout rlRecordingClarity = ViewBindings.findChildViewById(rootView, id);
      if (rlRecordingClarity == null) {
        break missingId;
      }

      id = R.id.rl_restore;
      RelativeLayout rlRestore = ViewBindings.findChildViewById(rootView, id);
      if (rlRestore == null) {
        break missingId;
      }

      id = R.id.rl_screen_rest_settings;
      RelativeLayout rlScreenRestSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlScreenRestSettings == null) {
        break missingId;
      }

      id = R.id.rl_sd_clear;
      RelativeLayout rlSdClear = ViewBindings.findChildViewById(rootView, id);
      if (rlSdClear == null) {
        break missingId;
      }

      id = R.id.rl_sd_state;
      RelativeLayout rlSdState = ViewBindings.findChildViewById(rootView, id);
      if (rlSdState == null) {
        break missingId;
      }

      id = R.id.rl_speed_function;
      RelativeLayout rlSpeedFunction = ViewBindings.findChildViewById(rootView, id);
      if (rlSpeedFunction == null) {
        break missingId;
      }

      id = R.id.rl_speed_unit;
      RelativeLayout rlSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (rlSpeedUnit == null) {
        break missingId;
      }

      id = R.id.rl_time_lapse_settings;
      RelativeLayout rlTimeLapseSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeLapseSettings == null) {
        break missingId;
      }

      id = R.id.rl_time_zone_verification;
      RelativeLayout rlTimeZoneVerification = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeZoneVerification == null) {
        break missingId;
      }

      id = R.id.rl_voice_setting;
      RelativeLayout rlVoiceSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlVoiceSetting == null) {
        break missingId;
      }

      id = R.id.rl_wifi_settings;
      RelativeLayout rlWifiSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlWifiSettings == null) {
        break missingId;
      }

      // The local is declared as SwitchButton, so the element under sb_audio_function must be that
      // class or a subclass of it; a plain platform switch under this id would fail the cast.
      id = R.id.sb_audio_function;
      SwitchButton sbAudioFunction = ViewBindings.findChildViewById(rootView, id);
      if (sbAudioFunction == null) {
        break missingId;
      }

      id = R.id.sb_collision_detection;
      SwitchButton sbCollisionDetection = ViewBindings.findChildViewById(rootView, id);
      if (sbCollisionDetection == null) {
        break missingId;
      }

      id = R.id.sb_gps;
      SwitchButton sbGps = ViewBindings.findChildViewById(rootView, id);
      if (sbGps == null) {
        break missingId;
      }

      id = R.id.sb_location_function;
      SwitchButton sbLocationFunction = ViewBindings.findChildViewById(rootView, id);
      if (sbLocationFunction == null) {
        break missingId;
      }

      id = R.id.sb_press_btn_volume;
      SwitchButton sbPressBtnVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbPressBtnVolume == null) {
        break missingId;
      }

      id = R.id.sb_rear_camera_switch;
      SwitchButton sbRearCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sbRearCameraSwitch == null) {
        break missingId;
      }

      id = R.id.sb_speed_function;
      SwitchButton sbSpeedFunction = ViewBindings.findChildViewById(rootView, id);
      if (sbSpeedFunction == null) {
        break missingId;
      }

      id = R.id.sb_voice_recognize_function;
      SwitchButton sbVoiceRecognizeFunction = ViewBindings.findChildViewById(rootView, id);
      if (sbVoiceRecognizeFunction == null) {
        break missingId;
      }

      // The toolbar is looked up like any other child. If it is missing, the error names
      // toolbar_set_second and none of the TextViews below are checked.
      id = R.id.toolbar_set_second;
      BaseToolBar toolbarSetSecond = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSetSecond == null) {
        break missingId;
      }

      id = R.id.tv_collision_sensitivity;
      TextView tvCollisionSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (tvCollisionSensitivity == null) {
        break missingId;
      }

      id = R.id.tv_gmt_settings;
      TextView tvGmtSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvGmtSettings == null) {
        break missingId;
      }

      id = R.id.tv_language_settings;
      TextView tvLanguageSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageSettings == null) {
        break missingId;
      }

      id = R.id.tv_light_source_frequency;
      TextView tvLightSourceFrequency = ViewBindings.findChildViewById(rootView, id);
      if (tvLightSourceFrequency == null) {
        break missingId;
      }

      id = R.id.tv_loop_recording;
      TextView tvLoopRecording = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopRecording == null) {
        break missingId;
      }

      id = R.id.tv_mirror_and_flip;
      TextView tvMirrorAndFlip = ViewBindings.findChildViewById(rootView, id);
      if (tvMirrorAndFlip == null) {
        break missingId;
      }

      id = R.id.tv_recording_clarity;
      TextView tvRecordingClarity = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingClarity == null) {
        break missingId;
      }

      id = R.id.tv_screen_rest_settings;
      TextView tvScreenRestSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenRestSettings == null) {
        break missingId;
      }

      id = R.id.tv_sd_state;
      TextView tvSdState = ViewBindings.findChildViewById(rootView, id);
      if (tvSdState == null) {
        break missingId;
      }

      id = R.id.tv_speed_unit;
      TextView tvSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedUnit == null) {
        break missingId;
      }

      id = R.id.tv_time_lapse_settings;
      TextView tvTimeLapseSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLapseSettings == null) {
        break missingId;
      }

      id = R.id.tv_voice_volume_setting;
      TextView tvVoiceVolumeSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceVolumeSetting == null) {
        break missingId;
      }

      // This is the last lookup. When it succeeds, every local declared in the block is non-null,
      // which lets the constructor be called without further checks.
      id = R.id.tv_wifi_name;
      TextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiName == null) {
        break missingId;
      }

      // The cast of rootView happens only after all the lookups, so a root of the wrong class is
      // reported as ClassCastException only when every child was found. The new binding is
      // returned from inside the block, which skips the error path below.
      return new ActivitySettingSecondBinding((LinearLayout) rootView, ivArrowGmtSettings,
          ivArrowGpsState, ivArrowLanguageSettings, ivArrowLoopRecording, ivArrowMirrorAndFlip,
          ivArrowRecordingClarity, ivArrowRestore, ivArrowScreenRestSettings, ivArrowSdClear,
          ivArrowTimeLapseSettings, ivCollisionSensitivity, ivHighTemperatureProtection,
          ivLightSourceFrequency, ivSpeedUnit, ivTimeZoneVerification, ivVoiceVolumeSetting,
          ivWifiSettings, llCarRecord, llGps, llStopCarDefense, llSystemSet, llVoiceSet,
          rlCollisionDetection, rlCollisionSensitivity, rlGmtGps, rlGmtSettings, rlGpsState,
          rlHighTempIssue, rlLanguageSettings, rlLightSourceFrequency, rlLocalFunction,
          rlLoopRecording, rlMirrorFlip, rlRearCameraSwitch, rlRecordingClarity, rlRestore,
          rlScreenRestSettings, rlSdClear, rlSdState, rlSpeedFunction, rlSpeedUnit,
          rlTimeLapseSettings, rlTimeZoneVerification, rlVoiceSetting, rlWifiSettings,
          sbAudioFunction, sbCollisionDetection, sbGps, sbLocationFunction, sbPressBtnVolume,
          sbRearCameraSwitch, sbSpeedFunction, sbVoiceRecognizeFunction, toolbarSetSecond,
          tvCollisionSensitivity, tvGmtSettings, tvLanguageSettings, tvLightSourceFrequency,
          tvLoopRecording, tvMirrorAndFlip, tvRecordingClarity, tvScreenRestSettings, tvSdState,
          tvSpeedUnit, tvTimeLapseSettings, tvVoiceVolumeSetting, tvWifiName);
    }
    // Reached only through a break. getResourceName turns the kept id back into its full resource
    // name, in the form package:id/entry; for example, a missing tv_sd_state gives a message
    // ending in :id/tv_sd_state. This call throws Resources.NotFoundException if the id is unknown
    // to the resources of rootView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound object. The
    // message carries the resource name rather than the numeric id, which is what makes it
    // readable in a crash log.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
