/*
 * Maps the activity_car_record_setting_index layout onto final typed fields. inflate creates the
 * view tree and hands its root to bind. bind finds eleven required descendants by ID, casts the
 * root to LinearLayout, and passes everything to the constructor. Any missing ID stops binding
 * with a NullPointerException, so a binding that is returned has every field set.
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

public final class ActivityCarRecordSettingIndexBinding implements ViewBinding {


  /**
   * rootView is the layout's top view; unlike the other fields, it is obtained by casting the
   * bound view, not by an ID search.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrowVersionImage;

  @NonNull
  public final ImageView ovalImage;

  @NonNull
  public final RelativeLayout carRecordLayout;

  @NonNull
  public final RelativeLayout gpsTimezoneLayout;

  @NonNull
  public final RelativeLayout parkingSecurityLayout;

  @NonNull
  public final RelativeLayout systemSettingLayout;

  @NonNull
  public final RelativeLayout unbindDeviceLayout;

  @NonNull
  public final RelativeLayout versionLayout;

  @NonNull
  public final RelativeLayout voiceSettingLayout;

  @NonNull
  public final BaseToolBar toolbar;

  @NonNull
  public final TextView versionText;

  /**
   * Stores the views as passed with no null checks, so callers that bypass bind must supply all
   * twelve themselves.
   */
  public ActivityCarRecordSettingIndexBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowVersionImage, @NonNull ImageView ovalImage,
      @NonNull RelativeLayout carRecordLayout, @NonNull RelativeLayout gpsTimezoneLayout,
      @NonNull RelativeLayout parkingSecurityLayout, @NonNull RelativeLayout systemSettingLayout,
      @NonNull RelativeLayout unbindDeviceLayout, @NonNull RelativeLayout versionLayout,
      @NonNull RelativeLayout voiceSettingLayout, @NonNull BaseToolBar toolbar,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.arrowVersionImage = arrowVersionImage;
    this.ovalImage = ovalImage;
    this.carRecordLayout = carRecordLayout;
    this.gpsTimezoneLayout = gpsTimezoneLayout;
    this.parkingSecurityLayout = parkingSecurityLayout;
    this.systemSettingLayout = systemSettingLayout;
    this.unbindDeviceLayout = unbindDeviceLayout;
    this.versionLayout = versionLayout;
    this.voiceSettingLayout = voiceSettingLayout;
    this.toolbar = toolbar;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching; the inflated root gets no layout params from
   * a parent.
   */
  @NonNull
  public static ActivityCarRecordSettingIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarRecordSettingIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind needs; a
    // true value would hand back the parent instead.
    View root = inflater.inflate(R.layout.activity_car_record_setting_index, parent, false);
    // With attachToParent true, the parent must be non-null, because it is dereferenced to add the
    // view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarRecordSettingIndexBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block and is reassigned before each search, so the failure path
    // after the block knows which view was missing.
    int id;
    missingId: {
      id = R.id.iv_arrow_version;
      // Each search covers the root's descendants and yields null when nothing matches; the null
      // check breaks out of the block at once, skipping the later searches.
      ImageView arrowVersionImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowVersionImage == null) {
        break missingId;
      }

      id = R.id.iv_oval;
      ImageView ovalImage = ViewBindings.findChildViewById(rootView, id);
      if (ovalImage == null) {
        break missingId;
      }

      id = R.id.rl_car_record;
      RelativeLayout carRecordLayout = ViewBindings.findChildViewById(rootView, id);
      if (carRecordLayout == null) {
        break missingId;
      }

      id = R.id.rl_gps_timezone;
      RelativeLayout gpsTimezoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (gpsTimezoneLayout == null) {
        break missingId;
      }

      id = R.id.rl_parking_security;
      RelativeLayout parkingSecurityLayout = ViewBindings.findChildViewById(rootView, id);
      if (parkingSecurityLayout == null) {
        break missingId;
      }

      id = R.id.rl_system_setting;
      RelativeLayout systemSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingLayout == null) {
        break missingId;
      }

      id = R.id.rl_unbind_device;
      RelativeLayout unbindDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (unbindDeviceLayout == null) {
        break missingId;
      }

      id = R.id.rl_version;
      RelativeLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      id = R.id.rl_voice_setting;
      RelativeLayout voiceSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceSettingLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_car_record_setting_index;
      BaseToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all eleven searches have found a view; a root of any type other than
      // LinearLayout makes this cast throw ClassCastException.
      return new ActivityCarRecordSettingIndexBinding((LinearLayout) rootView, arrowVersionImage,
          ovalImage, carRecordLayout, gpsTimezoneLayout, parkingSecurityLayout, systemSettingLayout,
          unbindDeviceLayout, versionLayout, voiceSettingLayout, toolbar, versionText);
    }
    // Only the first missing ID in search order is reported. With rl_version absent, id still
    // equals R.id.rl_version, and getResourceName yields its full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
