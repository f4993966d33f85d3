/*
 * Binds a FrameLayout root with a close ImageView and a RoundTextView, exposed as typed fields.
 * bind looks up both children by id and builds the binding only when both exist; otherwise it
 * throws, naming the absent one.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class DialogAiTranslationAccessUpgradeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RoundTextView rtvExperienceNow;

  public DialogAiTranslationAccessUpgradeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivClose, @NonNull RoundTextView rtvExperienceNow) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rtvExperienceNow = rtvExperienceNow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiTranslationAccessUpgradeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // With two lookups there are three outcomes. If iv_close is missing, iv_close is reported even
    // when rtv_experience_now is also missing. If only rtv_experience_now is missing, it is
    // reported. If both are present, the return is reached.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rtv_experience_now;
      RoundTextView rtvExperienceNow = ViewBindings.findChildViewById(rootView, id);
      if (rtvExperienceNow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new DialogAiTranslationAccessUpgradeBinding((FrameLayout) rootView, ivClose,
          rtvExperienceNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
