/*
 * Holds typed references to a layout rooted in a LinearLayout with a Button, three TextViews, a
 * close ImageView and a VerificationCodeView. bind resolves those six children by ID beneath the
 * supplied root in a fixed order. One missing child makes it throw a NullPointerException naming
 * that ID, so bind never returns a binding with a null field. getRoot returns the LinearLayout
 * that bind was given.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.VerificationCodeView;

public final class VerificationCodePopWindowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnBond;

  @NonNull
  public final TextView codeMentionDesc;

  @NonNull
  public final TextView isBondTitle;

  @NonNull
  public final TextView recordTime;

  @NonNull
  public final ImageView verificationClose;

  @NonNull
  public final VerificationCodeView verificationCode;

  /**
   * Stores the six views as passed; no null checks run here, so a direct call does not get the
   * guarantee that bind gives.
   */
  public VerificationCodePopWindowBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBond, @NonNull TextView codeMentionDesc, @NonNull TextView isBondTitle,
      @NonNull TextView recordTime, @NonNull ImageView verificationClose,
      @NonNull VerificationCodeView verificationCode) {
    this.rootView = rootView;
    this.btnBond = btnBond;
    this.codeMentionDesc = codeMentionDesc;
    this.isBondTitle = isBondTitle;
    this.recordTime = recordTime;
    this.verificationClose = verificationClose;
    this.verificationCode = verificationCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationCodePopWindowBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value, the ID whose lookup failed, survives
    // the break.
    int id;
    missingId: {
      id = R.id.btn_bond;
      Button btnBond = ViewBindings.findChildViewById(rootView, id);
      if (btnBond == null) {
        break missingId;
      }

      id = R.id.code_mention_desc;
      TextView codeMentionDesc = ViewBindings.findChildViewById(rootView, id);
      if (codeMentionDesc == null) {
        break missingId;
      }

      id = R.id.is_bond_title;
      TextView isBondTitle = ViewBindings.findChildViewById(rootView, id);
      if (isBondTitle == null) {
        break missingId;
      }

      // Example: if btn_bond, code_mention_desc and is_bond_title resolve but record_time does
      // not, id stays R.id.record_time and the last two IDs are never searched.
      id = R.id.record_time;
      TextView recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      id = R.id.verification_close;
      ImageView verificationClose = ViewBindings.findChildViewById(rootView, id);
      if (verificationClose == null) {
        break missingId;
      }

      id = R.id.verification_code;
      VerificationCodeView verificationCode = ViewBindings.findChildViewById(rootView, id);
      if (verificationCode == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for a root of another type.
      return new VerificationCodePopWindowBinding((LinearLayout) rootView, btnBond,
          codeMentionDesc, isBondTitle, recordTime, verificationClose, verificationCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
