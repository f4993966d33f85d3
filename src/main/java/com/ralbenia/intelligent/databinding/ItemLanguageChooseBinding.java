/*
 * Binds one language row. inflate builds item_language_choose and passes it to bind, which finds
 * the check icon and the label by id and throws if either is missing. The one-argument inflate
 * uses no parent and does not attach the row.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

/**
 * Binding for item_language_choose: one selectable row with its label and the mark shown when it is
 * chosen.
 */
public final class ItemLanguageChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chooseStateIcon;

  @NonNull
  public final TextView languageText;

  private ItemLanguageChooseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chooseStateIcon, @NonNull TextView languageText) {
    this.rootView = rootView;
    this.chooseStateIcon = chooseStateIcon;
    this.languageText = languageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return the parent, not the row.
    // So attaching is done separately with addView, and the root that is returned is always the
    // row itself.
    View root = inflater.inflate(R.layout.item_language_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageChooseBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out of the block with id still set, so the exception names the first
    // missing child; choose_state_icon is checked before language_text.
    missingId: {
      id = R.id.choose_state_icon;
      ImageView chooseStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (chooseStateIcon == null) {
        break missingId;
      }

      id = R.id.language_text;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout to match the type getRoot returns.
      return new ItemLanguageChooseBinding((LinearLayout) rootView, chooseStateIcon, languageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
