/*
 * Holds typed references to the views of a screen whose root is a LinearLayout. Its rows are
 * CommonInformationView items and round views from the flyco roundview library, alongside standard
 * widgets. The static bind method looks up a fixed list of ids under the given root. It stops at
 * the first id with no view and throws NullPointerException naming that resource. Otherwise it
 * hands every view to the constructor, which only stores them. getRoot returns the root, which
 * bind also stores in rootView.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

/**
 * Every field is final and set once by the constructor, so a binding never changes after creation.
 * A fresh view tree needs a fresh bind call.
 */
public final class ActivityEnerGeekSettingBinding implements ViewBinding {
  /**
   * Written with the fully qualified android.widget.LinearLayout although that class is also
   * imported; both spellings name the same type.
   */
  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @NonNull
  public final ImageView imBack;

  @NonNull
  public final CommonInformationView lyDeviceModel;

  @NonNull
  public final CommonInformationView lyDeviceName;

  @NonNull
  public final CommonInformationView lyFirmwareUpdate;

  /**
   * Unlike the CommonInformationView rows, this is a RoundLinearLayout. The view at
   * R.id.ly_operation must be of that class, or bind throws ClassCastException.
   */
  @NonNull
  public final RoundLinearLayout lyOperation;

  @NonNull
  public final CommonInformationView lyScreenBrightness;

  @NonNull
  public final CommonInformationView lyScreenLanguage;

  @NonNull
  public final CommonInformationView lyScreenOff;

  /**
   * bind fills this with the same object as rootLayout, so either field reaches the root.
   */
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RoundTextView tvRestore;

  @NonNull
  public final RoundTextView tvUnbind;

  /**
   * Stores its arguments without checks. Parameter order must match the argument list in bind,
   * where several CommonInformationView arguments sit next to each other; a swap there would
   * compile but bind the wrong row.
   */
  public ActivityEnerGeekSettingBinding(@NonNull android.widget.LinearLayout rootLayout,
      @NonNull ImageView imBack, @NonNull CommonInformationView lyDeviceModel,
      @NonNull CommonInformationView lyDeviceName, @NonNull CommonInformationView lyFirmwareUpdate,
      @NonNull RoundLinearLayout lyOperation, @NonNull CommonInformationView lyScreenBrightness,
      @NonNull CommonInformationView lyScreenLanguage, @NonNull CommonInformationView lyScreenOff,
      @NonNull android.widget.LinearLayout rootView, @NonNull ScrollView scrollView,
      @NonNull RoundTextView tvRestore, @NonNull RoundTextView tvUnbind) {
    this.rootLayout = rootLayout;
    this.imBack = imBack;
    this.lyDeviceModel = lyDeviceModel;
    this.lyDeviceName = lyDeviceName;
    this.lyFirmwareUpdate = lyFirmwareUpdate;
    this.lyOperation = lyOperation;
    this.lyScreenBrightness = lyScreenBrightness;
    this.lyScreenLanguage = lyScreenLanguage;
    this.lyScreenOff = lyScreenOff;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.tvRestore = tvRestore;
    this.tvUnbind = tvUnbind;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * rootView must be a LinearLayout. Any other class fails with ClassCastException at the root
   * cast, but only after every lookup before that cast has succeeded.
   */
  @NonNull
  public static ActivityEnerGeekSettingBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // id is set before each lookup, so a null result leaves it naming the missing view. For
      // example, if im_back is found but ly_device_model is not, the error names ly_device_model's
      // resource, and no later id is checked.
      id = R.id.im_back;
      ImageView imBack = ViewBindings.findChildViewById(rootView, id);
      if (imBack == null) {
        break missingId;
      }

      id = R.id.ly_device_model;
      // The generic lookup casts to CommonInformationView at this assignment. A view of another
      // class under this id throws ClassCastException instead of breaking out.
      CommonInformationView lyDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (lyDeviceModel == null) {
        break missingId;
      }

      id = R.id.ly_device_name;
      CommonInformationView lyDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (lyDeviceName == null) {
        break missingId;
      }

      id = R.id.ly_firmware_update;
      CommonInformationView lyFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (lyFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.ly_operation;
      RoundLinearLayout lyOperation = ViewBindings.findChildViewById(rootView, id);
      if (lyOperation == null) {
        break missingId;
      }

      id = R.id.ly_screen_brightness;
      CommonInformationView lyScreenBrightness = ViewBindings.findChildViewById(rootView, id);
      if (lyScreenBrightness == null) {
        break missingId;
      }

      id = R.id.ly_screen_language;
      CommonInformationView lyScreenLanguage = ViewBindings.findChildViewById(rootView, id);
      if (lyScreenLanguage == null) {
        break missingId;
      }

      id = R.id.ly_screen_off;
      CommonInformationView lyScreenOff = ViewBindings.findChildViewById(rootView, id);
      if (lyScreenOff == null) {
        break missingId;
      }

      // The root itself is not looked up by id; the view passed in is cast and reused as rootView.
      android.widget.LinearLayout rootView_ = (android.widget.LinearLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      RoundTextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      // This is the last lookup. Passing it means all eleven child views were found.
      id = R.id.tv_unbind;
      RoundTextView tvUnbind = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbind == null) {
        break missingId;
      }

      // The root goes in twice, cast here for rootLayout and passed as rootView_ for rootView, so
      // both fields point at one view.
      return new ActivityEnerGeekSettingBinding((android.widget.LinearLayout) rootView, imBack,
          lyDeviceModel, lyDeviceName, lyFirmwareUpdate, lyOperation, lyScreenBrightness,
          lyScreenLanguage, lyScreenOff, rootView_, scrollView, tvRestore, tvUnbind);
    }
    // Only reached through a break. The resource name makes the message readable where the raw id
    // would be a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets no partial binding; the views already found are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
