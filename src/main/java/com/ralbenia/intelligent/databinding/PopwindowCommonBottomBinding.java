/*
 * Binds a bottom popup layout rooted in a LinearLayout that holds a RoundTextView confirm button
 * and two TextViews. bind finds the three children by id in order and throws NullPointerException
 * naming the first absent one. Otherwise it returns a binding with public final fields.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class PopwindowCommonBottomBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final RoundTextView tvConfirm;

  public final TextView tvDesc;

  public final TextView tvTitle;

  public PopwindowCommonBottomBinding(LinearLayout rootView, RoundTextView tvConfirm,
      TextView tvDesc, TextView tvTitle) {
    this.rootView = rootView;
    this.tvConfirm = tvConfirm;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopwindowCommonBottomBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // A failed check exits with id holding that view's id. Example: if tv_desc is missing,
    // tv_confirm is found, the second check breaks, and tv_title is never looked up.
    missingId: {
      id = R.id.tv_confirm;
      RoundTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout, or it throws ClassCastException.
      return new PopwindowCommonBottomBinding((LinearLayout) rootView, tvConfirm, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
