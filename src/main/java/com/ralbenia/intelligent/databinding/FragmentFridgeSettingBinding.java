/*
 * Holds direct references to the views of one settings-style layout whose root is a ScrollView.
 * The static bind method resolves each required child by resource id, in order. It then calls the
 * constructor, which stores them all in final fields. The scrollView field is not looked up. It is
 * taken by casting the root itself, so it and rootView are the same object. A missing child makes
 * bind throw, naming the first id it could not find.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.button.SwitchButton;
import com.ralbenia.intelligent.R;

public final class FragmentFridgeSettingBinding implements ViewBinding {
  /**
   * Root view handed to bind, cast to ScrollView; getRoot returns it.
   */
  public final ScrollView rootView;

  public final ImageView arrow;

  public final ImageView edit;

  public final ImageView ivOval;

  public final ImageView ivTempUnitSwitchArrow;

  public final TextView name;

  public final TextView nameTitle;

  public final RelativeLayout rlHelpAndFeed;

  public final RelativeLayout rlLock;

  public final RelativeLayout rlName;

  public final RelativeLayout rlRestoreFactory;

  public final RelativeLayout rlTempUnitSwitch;

  public final RelativeLayout rlUnbind;

  /**
   * Toggle widget from the shared baseus widget package; bind requires the child with id sb_lock
   * to be this type or the implicit cast fails.
   */
  public final SwitchButton sbLock;

  /**
   * Not a separate child. bind assigns it the cast root, so it refers to the same object as
   * rootView.
   */
  public final ScrollView scrollView;

  public final TextView tvHelpAndFeed;

  public final TextView tvLock;

  public final TextView tvModel;

  public final TextView tvOffline;

  public final TextView tvRestoreFactory;

  public final TextView tvTempTitle;

  public final TextView tvTempUnit;

  public final TextView tvVersion;

  public final TextView tvVersionTitle;

  public final ImageView unbindArrow;

  public final TextView unbindDevice;

  public final RelativeLayout versionRl;

  /**
   * Copies each argument into its field with no checks. Only bind guarantees that the values are
   * non-null. The argument order must match the call in bind, because many parameters share a type
   * and a swap would go unnoticed by the compiler.
   */
  public FragmentFridgeSettingBinding(ScrollView rootView, ImageView arrow,
      ImageView edit, ImageView ivOval, ImageView ivTempUnitSwitchArrow,
      TextView name, TextView nameTitle, RelativeLayout rlHelpAndFeed,
      RelativeLayout rlLock, RelativeLayout rlName,
      RelativeLayout rlRestoreFactory, RelativeLayout rlTempUnitSwitch,
      RelativeLayout rlUnbind, SwitchButton sbLock,
      ScrollView scrollView, TextView tvHelpAndFeed, TextView tvLock,
      TextView tvModel, TextView tvOffline, TextView tvRestoreFactory,
      TextView tvTempTitle, TextView tvTempUnit, TextView tvVersion,
      TextView tvVersionTitle, ImageView unbindArrow,
      TextView unbindDevice, RelativeLayout versionRl) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.edit = edit;
    this.ivOval = ivOval;
    this.ivTempUnitSwitchArrow = ivTempUnitSwitchArrow;
    this.name = name;
    this.nameTitle = nameTitle;
    this.rlHelpAndFeed = rlHelpAndFeed;
    this.rlLock = rlLock;
    this.rlName = rlName;
    this.rlRestoreFactory = rlRestoreFactory;
    this.rlTempUnitSwitch = rlTempUnitSwitch;
    this.rlUnbind = rlUnbind;
    this.sbLock = sbLock;
    this.scrollView = scrollView;
    this.tvHelpAndFeed = tvHelpAndFeed;
    this.tvLock = tvLock;
    this.tvModel = tvModel;
    this.tvOffline = tvOffline;
    this.tvRestoreFactory = tvRestoreFactory;
    this.tvTempTitle = tvTempTitle;
    this.tvTempUnit = tvTempUnit;
    this.tvVersion = tvVersion;
    this.tvVersionTitle = tvVersionTitle;
    this.unbindArrow = unbindArrow;
    this.unbindDevice = unbindDevice;
    this.versionRl = versionRl;
  }

  /**
   * Returns the same ScrollView stored at construction, typed as ScrollView for callers.
   */
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated root and never inflates. It returns a populated binding or throws,
   * and never returns null.
   */
  public static FragmentFridgeSettingBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    // On any break, id still holds the id whose lookup just failed. For instance, if arrow is
    // found but edit is absent, id equals R.id.edit and that name appears in the exception. Only
    // the first missing child in this order is reported.
    missingId: {
      id = R.id.arrow;
      // Typed assignment from the generic lookup casts at runtime; a child with this id but a
      // different view class throws ClassCastException instead of reaching the missing-id path.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.iv_oval;
      ImageView ivOval = ViewBindings.findChildViewById(rootView, id);
      if (ivOval == null) {
        break missingId;
      }

      id = R.id.iv_temp_unit_switch_arrow;
      ImageView ivTempUnitSwitchArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTempUnitSwitchArrow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.rl_help_and_feed;
      RelativeLayout rlHelpAndFeed = ViewBindings.findChildViewById(rootView, id);
      if (rlHelpAndFeed == null) {
        break missingId;
      }

      id = R.id.rl_lock;
      RelativeLayout rlLock = ViewBindings.findChildViewById(rootView, id);
      if (rlLock == null) {
        break missingId;
      }

      id = R.id.rl_name;
      RelativeLayout rlName = ViewBindings.findChildViewById(rootView, id);
      if (rlName == null) {
        break missingId;
      }

      id = R.id.rl_restore_factory;
      RelativeLayout rlRestoreFactory = ViewBindings.findChildViewById(rootView, id);
      if (rlRestoreFactory == null) {
        break missingId;
      }

      id = R.id.rl_temp_unit_switch;
      RelativeLayout rlTempUnitSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rlTempUnitSwitch == null) {
        break missingId;
      }

      id = R.id.rl_unbind;
      RelativeLayout rlUnbind = ViewBindings.findChildViewById(rootView, id);
      if (rlUnbind == null) {
        break missingId;
      }

      id = R.id.sb_lock;
      SwitchButton sbLock = ViewBindings.findChildViewById(rootView, id);
      if (sbLock == null) {
        break missingId;
      }

      // The root is cast here, in the middle of the lookups. If the root is not a ScrollView, a
      // ClassCastException is thrown after sb_lock has been found but before tv_help_and_feed is
      // checked, so later missing children are not reported.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.tv_help_and_feed;
      TextView tvHelpAndFeed = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpAndFeed == null) {
        break missingId;
      }

      id = R.id.tv_lock;
      TextView tvLock = ViewBindings.findChildViewById(rootView, id);
      if (tvLock == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_offline;
      TextView tvOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      id = R.id.tv_restore_factory;
      TextView tvRestoreFactory = ViewBindings.findChildViewById(rootView, id);
      if (tvRestoreFactory == null) {
        break missingId;
      }

      id = R.id.tv_temp_title;
      TextView tvTempTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTempTitle == null) {
        break missingId;
      }

      id = R.id.tv_temp_unit;
      TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnit == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_title;
      TextView tvVersionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionTitle == null) {
        break missingId;
      }

      id = R.id.unbind_arrow;
      ImageView unbindArrow = ViewBindings.findChildViewById(rootView, id);
      if (unbindArrow == null) {
        break missingId;
      }

      id = R.id.unbind_device;
      TextView unbindDevice = ViewBindings.findChildViewById(rootView, id);
      if (unbindDevice == null) {
        break missingId;
      }

      id = R.id.version_rl;
      RelativeLayout versionRl = ViewBindings.findChildViewById(rootView, id);
      if (versionRl == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter; scrollView was already cast from the
      // same view, so both fields refer to one object.
      return new FragmentFridgeSettingBinding((ScrollView) rootView, arrow, edit, ivOval,
          ivTempUnitSwitchArrow, name, nameTitle, rlHelpAndFeed, rlLock, rlName, rlRestoreFactory,
          rlTempUnitSwitch, rlUnbind, sbLock, scrollView, tvHelpAndFeed, tvLock, tvModel, tvOffline,
          tvRestoreFactory, tvTempTitle, tvTempUnit, tvVersion, tvVersionTitle, unbindArrow,
          unbindDevice, versionRl);
    }
    // Turns the numeric id of the missing child into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a mismatch between layout and binding surfaces at bind
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
