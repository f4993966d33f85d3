/*
 * Gives typed access to a popup with a RelativeLayout root holding a checkbox, a close icon, an
 * inner RoundLinearLayout, three RoundTextView buttons and two text views. bind looks up eight
 * children by id and also records the root itself as rllMain. It then returns the wrapper or
 * throws a NullPointerException naming the first missing id. getRoot returns the stored root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class PopwindowEarUpgradeNoticeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbNotify;

  @NonNull
  public final ImageView ivClose;

  /**
   * rllMain is the same object as rootView, because bind assigns it from the root cast, not from
   * an id lookup.
   */
  @NonNull
  public final RelativeLayout rllMain;

  @NonNull
  public final RoundLinearLayout rootRll;

  @NonNull
  public final RoundTextView rtvCancelBtn;

  @NonNull
  public final RoundTextView rtvSureBtn;

  @NonNull
  public final RoundTextView rtvSureBtn1;

  @NonNull
  public final TextView tvDeviceOtaVersion;

  @NonNull
  public final TextView tvUpgradeContent;

  /**
   * Arguments are stored without checks; only bind guarantees that each field is non-null.
   */
  public PopwindowEarUpgradeNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbNotify, @NonNull ImageView ivClose, @NonNull RelativeLayout rllMain,
      @NonNull RoundLinearLayout rootRll, @NonNull RoundTextView rtvCancelBtn,
      @NonNull RoundTextView rtvSureBtn, @NonNull RoundTextView rtvSureBtn1,
      @NonNull TextView tvDeviceOtaVersion, @NonNull TextView tvUpgradeContent) {
    this.rootView = rootView;
    this.cbNotify = cbNotify;
    this.ivClose = ivClose;
    this.rllMain = rllMain;
    this.rootRll = rootRll;
    this.rtvCancelBtn = rtvCancelBtn;
    this.rtvSureBtn = rtvSureBtn;
    this.rtvSureBtn1 = rtvSureBtn1;
    this.tvDeviceOtaVersion = tvDeviceOtaVersion;
    this.tvUpgradeContent = tvUpgradeContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowEarUpgradeNoticeBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing child can be named in the exception below.
    int id;
    // Lookups stop at the first null; the root assignment in between touches no id, so it can
    // never be the one reported.
    missingId: {
      id = R.id.cb_notify;
      CheckBox cbNotify = ViewBindings.findChildViewById(rootView, id);
      if (cbNotify == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // This cast runs before root_rll is searched, so a root that is not a RelativeLayout throws
      // ClassCastException here even when later children are also absent.
      RelativeLayout rllMain = (RelativeLayout) rootView;

      id = R.id.root_rll;
      RoundLinearLayout rootRll = ViewBindings.findChildViewById(rootView, id);
      if (rootRll == null) {
        break missingId;
      }

      id = R.id.rtv_cancel_btn;
      RoundTextView rtvCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancelBtn == null) {
        break missingId;
      }

      id = R.id.rtv_sure_btn;
      RoundTextView rtvSureBtn = ViewBindings.findChildViewById(rootView, id);
      if (rtvSureBtn == null) {
        break missingId;
      }

      // rtv_sure_btn and rtv_sure_btn1 are separate ids, and both must exist for bind to succeed.
      id = R.id.rtv_sure_btn1;
      RoundTextView rtvSureBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (rtvSureBtn1 == null) {
        break missingId;
      }

      id = R.id.tv_device_ota_version;
      TextView tvDeviceOtaVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceOtaVersion == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_content;
      TextView tvUpgradeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeContent == null) {
        break missingId;
      }

      return new PopwindowEarUpgradeNoticeBinding((RelativeLayout) rootView, cbNotify, ivClose,
          rllMain, rootRll, rtvCancelBtn, rtvSureBtn, rtvSureBtn1, tvDeviceOtaVersion,
          tvUpgradeContent);
    }
    // Example: with tv_device_ota_version absent, six earlier lookups have succeeded, id holds
    // R.id.tv_device_ota_version, and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
