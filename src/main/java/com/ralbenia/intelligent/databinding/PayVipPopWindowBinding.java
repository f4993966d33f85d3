/*
 * Ties a payment popup laid out in a LinearLayout to six typed child views. bind checks the
 * children by id in declaration order, and the first lookup that returns null ends the search with
 * a NullPointerException naming that id. When all six are found, bind wraps them with the cast
 * root in a holder with final fields, which getRoot and the public fields then expose.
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

import com.base.module_common.widget.RoundImageView;
import com.ralbenia.intelligent.R;

public final class PayVipPopWindowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button payAuthor;

  @NonNull
  public final ImageView payClose;

  @NonNull
  public final RoundImageView payImg;

  @NonNull
  public final TextView payNoPopupNext;

  @NonNull
  public final ImageView payNoPopupNextIcon;

  @NonNull
  public final TextView payXmlyVip;

  public PayVipPopWindowBinding(@NonNull LinearLayout rootView, @NonNull Button payAuthor,
      @NonNull ImageView payClose, @NonNull RoundImageView payImg,
      @NonNull TextView payNoPopupNext, @NonNull ImageView payNoPopupNextIcon,
      @NonNull TextView payXmlyVip) {
    this.rootView = rootView;
    this.payAuthor = payAuthor;
    this.payClose = payClose;
    this.payImg = payImg;
    this.payNoPopupNext = payNoPopupNext;
    this.payNoPopupNextIcon = payNoPopupNextIcon;
    this.payXmlyVip = payXmlyVip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayVipPopWindowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so when a break leaves the block, id still names
    // the view that was missing. For example, a layout that has pay_author and pay_close but lacks
    // pay_img stops on the third lookup and reports pay_img, and the last three ids are never
    // searched.
    missingId: {
      id = R.id.pay_author;
      Button payAuthor = ViewBindings.findChildViewById(rootView, id);
      if (payAuthor == null) {
        break missingId;
      }

      id = R.id.pay_close;
      ImageView payClose = ViewBindings.findChildViewById(rootView, id);
      if (payClose == null) {
        break missingId;
      }

      id = R.id.pay_img;
      RoundImageView payImg = ViewBindings.findChildViewById(rootView, id);
      if (payImg == null) {
        break missingId;
      }

      id = R.id.pay_no_popup_next;
      TextView payNoPopupNext = ViewBindings.findChildViewById(rootView, id);
      if (payNoPopupNext == null) {
        break missingId;
      }

      id = R.id.pay_no_popup_next_icon;
      ImageView payNoPopupNextIcon = ViewBindings.findChildViewById(rootView, id);
      if (payNoPopupNextIcon == null) {
        break missingId;
      }

      id = R.id.pay_xmly_vip;
      TextView payXmlyVip = ViewBindings.findChildViewById(rootView, id);
      if (payXmlyVip == null) {
        break missingId;
      }

      // No field aliases the root here. The cast to LinearLayout runs only after all six children
      // are found, so a wrong root type fails last, with ClassCastException.
      return new PayVipPopWindowBinding((LinearLayout) rootView, payAuthor, payClose, payImg,
          payNoPopupNext, payNoPopupNextIcon, payXmlyVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
