/*
 * Binds a LinearLayout root that holds a close ImageView, a Button and three TextViews. Their ids
 * are author_close, bond_phone_num, btn_author, code_mention_desc and is_bond_title, the same ids
 * AuthorXmlyPopWindowBinding uses, but without that binding's three extra icons. bind resolves the
 * five children from an inflated root and returns a binding only if all are present. Any absent id
 * ends in an exception that names it.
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

public final class ConsumerRightPopWindowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView authorClose;

  @NonNull
  public final TextView bondPhoneNum;

  @NonNull
  public final Button btnAuthor;

  @NonNull
  public final TextView codeMentionDesc;

  @NonNull
  public final TextView isBondTitle;

  /**
   * No checks are made here; bind supplies non-null views, and any other caller must do the same.
   */
  public ConsumerRightPopWindowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView authorClose, @NonNull TextView bondPhoneNum, @NonNull Button btnAuthor,
      @NonNull TextView codeMentionDesc, @NonNull TextView isBondTitle) {
    this.rootView = rootView;
    this.authorClose = authorClose;
    this.bondPhoneNum = bondPhoneNum;
    this.btnAuthor = btnAuthor;
    this.codeMentionDesc = codeMentionDesc;
    this.isBondTitle = isBondTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumerRightPopWindowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break from this block skips the return; for example, if only btn_author is absent, the
    // first two lookups succeed and id is left at R.id.btn_author for the message.
    missingId: {
      id = R.id.author_close;
      ImageView authorClose = ViewBindings.findChildViewById(rootView, id);
      if (authorClose == null) {
        break missingId;
      }

      id = R.id.bond_phone_num;
      TextView bondPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (bondPhoneNum == null) {
        break missingId;
      }

      id = R.id.btn_author;
      Button btnAuthor = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthor == null) {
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

      // The cast needs the root to be a LinearLayout and throws ClassCastException otherwise.
      return new ConsumerRightPopWindowBinding((LinearLayout) rootView, authorClose, bondPhoneNum,
          btnAuthor, codeMentionDesc, isBondTitle);
    }
    // Converts the failing id to its full resource name before the NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
