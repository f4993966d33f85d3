/*
 * Binds a LinearLayout root to typed references for eight child views, so callers read fields
 * instead of looking views up by id. The static bind takes an already-inflated root and resolves
 * each child by resource id. It builds an instance only when all eight children are present, and
 * throws otherwise. The constructor just stores the references, and getRoot hands back the root
 * for attaching to a window or container.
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

public final class AuthorXmlyPopWindowBinding implements ViewBinding {
  /**
   * The same object passed to bind, narrowed to LinearLayout; it is not looked up by id, and
   * getRoot returns it unchanged.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView authorBsIcon;

  @NonNull
  public final ImageView authorClose;

  @NonNull
  public final ImageView authorIcon;

  @NonNull
  public final ImageView authorXmlyIcon;

  @NonNull
  public final TextView bondPhoneNum;

  @NonNull
  public final Button btnAuthor;

  @NonNull
  public final TextView codeMentionDesc;

  @NonNull
  public final TextView isBondTitle;

  public AuthorXmlyPopWindowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView authorBsIcon, @NonNull ImageView authorClose,
      @NonNull ImageView authorIcon, @NonNull ImageView authorXmlyIcon,
      @NonNull TextView bondPhoneNum, @NonNull Button btnAuthor,
      @NonNull TextView codeMentionDesc, @NonNull TextView isBondTitle) {
    this.rootView = rootView;
    this.authorBsIcon = authorBsIcon;
    this.authorClose = authorClose;
    this.authorIcon = authorIcon;
    this.authorXmlyIcon = authorXmlyIcon;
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
  public static AuthorXmlyPopWindowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path while id
    // still holds the failing resource id; for example, if author_close is absent, the block exits
    // after the second lookup and the message names author_close.
    missingId: {
      id = R.id.author_bs_icon;
      ImageView authorBsIcon = ViewBindings.findChildViewById(rootView, id);
      if (authorBsIcon == null) {
        break missingId;
      }

      id = R.id.author_close;
      ImageView authorClose = ViewBindings.findChildViewById(rootView, id);
      if (authorClose == null) {
        break missingId;
      }

      id = R.id.author_icon;
      ImageView authorIcon = ViewBindings.findChildViewById(rootView, id);
      if (authorIcon == null) {
        break missingId;
      }

      id = R.id.author_xmly_icon;
      ImageView authorXmlyIcon = ViewBindings.findChildViewById(rootView, id);
      if (authorXmlyIcon == null) {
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

      // Reached only when all eight lookups succeed; the cast requires the root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new AuthorXmlyPopWindowBinding((LinearLayout) rootView, authorBsIcon, authorClose,
          authorIcon, authorXmlyIcon, bondPhoneNum, btnAuthor, codeMentionDesc, isBondTitle);
    }
    // getResourceName turns the numeric id into a full name of the form package:id/entry, so the
    // exception text identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException instead of a null return, so
    // bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
