/*
 * Binds a LinearLayout root that holds an EditText, a Button, two TextViews and a close ImageView.
 * bind looks up each child by id and builds the binding only when all five exist. Otherwise it
 * throws, naming the first absent id.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class EmailNeedBondPopWindowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as EditText, unlike the TextView bound under the same bond_phone_num id in the other
   * pop-window bindings.
   */
  @NonNull
  public final EditText bondPhoneNum;

  @NonNull
  public final Button btnBondPhone;

  @NonNull
  public final TextView codeMentionDesc;

  @NonNull
  public final TextView isBondTitle;

  @NonNull
  public final ImageView verificationClose;

  /**
   * Stores the references as given without validation.
   */
  public EmailNeedBondPopWindowBinding(@NonNull LinearLayout rootView,
      @NonNull EditText bondPhoneNum, @NonNull Button btnBondPhone,
      @NonNull TextView codeMentionDesc, @NonNull TextView isBondTitle,
      @NonNull ImageView verificationClose) {
    this.rootView = rootView;
    this.bondPhoneNum = bondPhoneNum;
    this.btnBondPhone = btnBondPhone;
    this.codeMentionDesc = codeMentionDesc;
    this.isBondTitle = isBondTitle;
    this.verificationClose = verificationClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailNeedBondPopWindowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.bond_phone_num;
      // The result is cast to EditText at assignment, so a view with this id of another class
      // throws ClassCastException and does not reach the missing-id path.
      EditText bondPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (bondPhoneNum == null) {
        break missingId;
      }

      id = R.id.btn_bond_phone;
      Button btnBondPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnBondPhone == null) {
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

      id = R.id.verification_close;
      ImageView verificationClose = ViewBindings.findChildViewById(rootView, id);
      if (verificationClose == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new EmailNeedBondPopWindowBinding((LinearLayout) rootView, bondPhoneNum, btnBondPhone,
          codeMentionDesc, isBondTitle, verificationClose);
    }
    // Only reached after a break, with id still holding the absent view's id, which is turned into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
