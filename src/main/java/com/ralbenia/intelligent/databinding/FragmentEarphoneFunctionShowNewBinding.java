/*
 * Binds a ConstraintLayout-rooted screen to twenty-five typed view references. bind looks up
 * twenty-three children by resource id below the root and reuses the root itself as clContent. It
 * then passes everything to the constructor, which stores each in a public final field. Lookups
 * run in a fixed order, and the first that returns null aborts with a NullPointerException naming
 * that resource, so a binding built by bind has no null fields. getRoot returns the root view.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.fragment.ear.view.SleepHelperView;
import com.ralbenia.intelligent.view.widget.CustomTabSelector;
import com.flyco.roundview.RoundTextView;

public final class FragmentEarphoneFunctionShowNewBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; bind passes this same object as clContent
   * too.
   */
  public final ConstraintLayout rootView;

  public final LinearLayout callEarLl;

  /**
   * Not looked up by id: bind stores the root here, so in a binding made by bind clContent and
   * rootView reference one view.
   */
  public final ConstraintLayout clContent;

  public final ImageView ivBack;

  public final ImageView ivCallIcon;

  public final ImageView ivCustomerService;

  public final ImageView ivXimalaya;

  public final RecyclerView jumpFunction;

  public final LinearLayout leftCall;

  public final LinearLayout llCall;

  /**
   * Declared as plain View, so bind accepts any view class under this id; the narrower field types
   * elsewhere add a cast at their lookup.
   */
  public final View mask;

  public final LinearLayout rightCall;

  public final LinearLayout rlDeviceIm;

  public final RelativeLayout rlSpatialSound;

  public final ImageView singleEarIv;

  public final SleepHelperView sleepHelper;

  public final CustomTabSelector spatialSoundSelector;

  public final TextView spitialSoundClose;

  public final TextView spitialSoundTitle;

  public final RecyclerView switchFunction;

  public final TextView tvBattery;

  public final RoundTextView tvConnect;

  public final TextView tvDeviceName;

  public final TextView tvLeftBattery;

  public final TextView tvRightBattery;

  /**
   * Assigns arguments one to one with no checks. Argument order must match the call at the end of
   * bind, since neighbours share types, such as the LinearLayout parameters leftCall, llCall,
   * rightCall and rlDeviceIm. A swap among them would still compile and silently bind the wrong
   * views.
   */
  public FragmentEarphoneFunctionShowNewBinding(ConstraintLayout rootView,
      LinearLayout callEarLl, ConstraintLayout clContent, ImageView ivBack,
      ImageView ivCallIcon, ImageView ivCustomerService,
      ImageView ivXimalaya, RecyclerView jumpFunction,
      LinearLayout leftCall, LinearLayout llCall, View mask,
      LinearLayout rightCall, LinearLayout rlDeviceIm,
      RelativeLayout rlSpatialSound, ImageView singleEarIv,
      SleepHelperView sleepHelper, CustomTabSelector spatialSoundSelector,
      TextView spitialSoundClose, TextView spitialSoundTitle,
      RecyclerView switchFunction, TextView tvBattery,
      RoundTextView tvConnect, TextView tvDeviceName,
      TextView tvLeftBattery, TextView tvRightBattery) {
    this.rootView = rootView;
    this.callEarLl = callEarLl;
    this.clContent = clContent;
    this.ivBack = ivBack;
    this.ivCallIcon = ivCallIcon;
    this.ivCustomerService = ivCustomerService;
    this.ivXimalaya = ivXimalaya;
    this.jumpFunction = jumpFunction;
    this.leftCall = leftCall;
    this.llCall = llCall;
    this.mask = mask;
    this.rightCall = rightCall;
    this.rlDeviceIm = rlDeviceIm;
    this.rlSpatialSound = rlSpatialSound;
    this.singleEarIv = singleEarIv;
    this.sleepHelper = sleepHelper;
    this.spatialSoundSelector = spatialSoundSelector;
    this.spitialSoundClose = spitialSoundClose;
    this.spitialSoundTitle = spitialSoundTitle;
    this.switchFunction = switchFunction;
    this.tvBattery = tvBattery;
    this.tvConnect = tvConnect;
    this.tvDeviceName = tvDeviceName;
    this.tvLeftBattery = tvLeftBattery;
    this.tvRightBattery = tvRightBattery;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a new binding only when all twenty-three lookups succeed. A child of the wrong class
   * throws ClassCastException at its assignment, as does a root that is not a ConstraintLayout.
   */
  public static FragmentEarphoneFunctionShowNewBinding bind(View rootView) {
    // Every child view is required; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.call_ear_ll;
      LinearLayout callEarLl = ViewBindings.findChildViewById(rootView, id);
      if (callEarLl == null) {
        break missingId;
      }

      // The cast runs after call_ear_ll was found and before any other lookup. A root of another
      // type throws ClassCastException here, and id is untouched because no lookup is made.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      // If both iv_back and mask are absent, the lookups stop here at iv_back and the message
      // names only iv_back; mask is never searched.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_call_icon;
      ImageView ivCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCallIcon == null) {
        break missingId;
      }

      id = R.id.iv_customer_service;
      ImageView ivCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomerService == null) {
        break missingId;
      }

      id = R.id.iv_ximalaya;
      ImageView ivXimalaya = ViewBindings.findChildViewById(rootView, id);
      if (ivXimalaya == null) {
        break missingId;
      }

      id = R.id.jump_function;
      RecyclerView jumpFunction = ViewBindings.findChildViewById(rootView, id);
      if (jumpFunction == null) {
        break missingId;
      }

      id = R.id.left_call;
      LinearLayout leftCall = ViewBindings.findChildViewById(rootView, id);
      if (leftCall == null) {
        break missingId;
      }

      id = R.id.ll_call;
      LinearLayout llCall = ViewBindings.findChildViewById(rootView, id);
      if (llCall == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.right_call;
      LinearLayout rightCall = ViewBindings.findChildViewById(rootView, id);
      if (rightCall == null) {
        break missingId;
      }

      id = R.id.rl_device_im;
      LinearLayout rlDeviceIm = ViewBindings.findChildViewById(rootView, id);
      if (rlDeviceIm == null) {
        break missingId;
      }

      id = R.id.rl_spatial_sound;
      RelativeLayout rlSpatialSound = ViewBindings.findChildViewById(rootView, id);
      if (rlSpatialSound == null) {
        break missingId;
      }

      id = R.id.single_ear_iv;
      ImageView singleEarIv = ViewBindings.findChildViewById(rootView, id);
      if (singleEarIv == null) {
        break missingId;
      }

      id = R.id.sleep_helper;
      // SleepHelperView and, below, CustomTabSelector and RoundTextView are project or library
      // widgets; the lookup casts whatever view carries each id to that class.
      SleepHelperView sleepHelper = ViewBindings.findChildViewById(rootView, id);
      if (sleepHelper == null) {
        break missingId;
      }

      id = R.id.spatial_sound_selector;
      CustomTabSelector spatialSoundSelector = ViewBindings.findChildViewById(rootView, id);
      if (spatialSoundSelector == null) {
        break missingId;
      }

      id = R.id.spitial_sound_close;
      TextView spitialSoundClose = ViewBindings.findChildViewById(rootView, id);
      if (spitialSoundClose == null) {
        break missingId;
      }

      id = R.id.spitial_sound_title;
      TextView spitialSoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (spitialSoundTitle == null) {
        break missingId;
      }

      id = R.id.switch_function;
      RecyclerView switchFunction = ViewBindings.findChildViewById(rootView, id);
      if (switchFunction == null) {
        break missingId;
      }

      id = R.id.tv_battery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      RoundTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_left_battery;
      TextView tvLeftBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftBattery == null) {
        break missingId;
      }

      id = R.id.tv_right_battery;
      TextView tvRightBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvRightBattery == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; clContent already holds the same object
      // from the earlier cast.
      return new FragmentEarphoneFunctionShowNewBinding((ConstraintLayout) rootView, callEarLl,
          clContent, ivBack, ivCallIcon, ivCustomerService, ivXimalaya, jumpFunction,
          leftCall, llCall, mask, rightCall, rlDeviceIm, rlSpatialSound, singleEarIv, sleepHelper,
          spatialSoundSelector, spitialSoundClose, spitialSoundTitle, switchFunction, tvBattery,
          tvConnect, tvDeviceName, tvLeftBattery, tvRightBattery);
    }
    // Reached only through break, with id set to the missing view's id. getResourceName gives its
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of bind, so no partly built binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
