/*
 * Binds a help screen layout rooted at a LinearLayout to typed fields: a toolbar and three sets of
 * image, tip text and title text. Callers use the static bind method, which looks up each child
 * beneath the given root in a fixed order and then passes them all to the constructor. The first
 * absent ID stops the process with a NullPointerException that names it. getRoot returns the root
 * view given to bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityAiTranslationHelpBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView aiHelpImv1;

  @NonNull
  public final ImageView aiHelpImv2;

  @NonNull
  public final ImageView aiHelpImv3;

  /**
   * This is the root view itself, so it and rootView are the same object.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView tvHelpTip1;

  @NonNull
  public final TextView tvHelpTip2;

  @NonNull
  public final TextView tvHelpTip3;

  @NonNull
  public final TextView tvHelpTitle1;

  @NonNull
  public final TextView tvHelpTitle2;

  @NonNull
  public final TextView tvHelpTitle3;

  public ActivityAiTranslationHelpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView aiHelpImv1, @NonNull ImageView aiHelpImv2, @NonNull ImageView aiHelpImv3,
      @NonNull LinearLayout llRoot, @NonNull ComToolBar toolbar, @NonNull TextView tvHelpTip1,
      @NonNull TextView tvHelpTip2, @NonNull TextView tvHelpTip3, @NonNull TextView tvHelpTitle1,
      @NonNull TextView tvHelpTitle2, @NonNull TextView tvHelpTitle3) {
    this.rootView = rootView;
    this.aiHelpImv1 = aiHelpImv1;
    this.aiHelpImv2 = aiHelpImv2;
    this.aiHelpImv3 = aiHelpImv3;
    this.llRoot = llRoot;
    this.toolbar = toolbar;
    this.tvHelpTip1 = tvHelpTip1;
    this.tvHelpTip2 = tvHelpTip2;
    this.tvHelpTip3 = tvHelpTip3;
    this.tvHelpTitle1 = tvHelpTitle1;
    this.tvHelpTitle2 = tvHelpTitle2;
    this.tvHelpTitle3 = tvHelpTitle3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTranslationHelpBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so it names the view that was missing when a null result breaks
    // out of the labeled block below. The lookup order therefore decides which ID is reported when
    // several are absent.
    int id;
    missingId: {
      id = R.id.ai_help_imv1;
      ImageView aiHelpImv1 = ViewBindings.findChildViewById(rootView, id);
      if (aiHelpImv1 == null) {
        break missingId;
      }

      id = R.id.ai_help_imv2;
      ImageView aiHelpImv2 = ViewBindings.findChildViewById(rootView, id);
      if (aiHelpImv2 == null) {
        break missingId;
      }

      id = R.id.ai_help_imv3;
      ImageView aiHelpImv3 = ViewBindings.findChildViewById(rootView, id);
      if (aiHelpImv3 == null) {
        break missingId;
      }

      // Taken from the root by cast, because findChildViewById searches only beneath rootView. A
      // root that is not a LinearLayout fails here with ClassCastException, but only if the three
      // image lookups succeeded first.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_help_tip1;
      TextView tvHelpTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTip1 == null) {
        break missingId;
      }

      id = R.id.tv_help_tip2;
      TextView tvHelpTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTip2 == null) {
        break missingId;
      }

      id = R.id.tv_help_tip3;
      TextView tvHelpTip3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTip3 == null) {
        break missingId;
      }

      id = R.id.tv_help_title1;
      TextView tvHelpTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_help_title2;
      TextView tvHelpTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_help_title3;
      TextView tvHelpTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTitle3 == null) {
        break missingId;
      }

      // The same cast root fills both the first parameter (rootView) and the fifth (llRoot).
      return new ActivityAiTranslationHelpBinding((LinearLayout) rootView, aiHelpImv1, aiHelpImv2,
          aiHelpImv3, llRoot, toolbar, tvHelpTip1, tvHelpTip2, tvHelpTip3, tvHelpTitle1,
          tvHelpTitle2, tvHelpTitle3);
    }
    // Reached only by a break. If tv_help_tip2 is absent, id is R.id.tv_help_tip2, and
    // getResourceName yields a full name of the form package:id/tv_help_tip2 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
