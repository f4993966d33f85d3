/*
 * Inflates a ConstraintLayout-rooted layout and exposes typed references to its views: two guide
 * images with their texts, a rights text, a skip button, title and tips texts, and two
 * ConstraintLayout sections. Both inflate overloads build the view tree and hand its root to bind.
 * bind resolves every child by ID and either returns the holder or throws naming the first ID not
 * found. getRoot returns that same root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityAiTranslateAccessGetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView guideImage1;

  @NonNull
  public final ImageView guideImage2;

  @NonNull
  public final TextView rightsText;

  @NonNull
  public final TextView guideText1;

  @NonNull
  public final TextView guideText2;

  @NonNull
  public final RoundTextView skipButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final ConstraintLayout faceToFaceView;

  @NonNull
  public final ConstraintLayout realTimeView;

  public ActivityAiTranslateAccessGetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView guideImage1, @NonNull ImageView guideImage2,
      @NonNull TextView rightsText, @NonNull TextView guideText1, @NonNull TextView guideText2,
      @NonNull RoundTextView skipButton, @NonNull TextView titleText, @NonNull TextView tipsText,
      @NonNull ConstraintLayout faceToFaceView, @NonNull ConstraintLayout realTimeView) {
    this.rootView = rootView;
    this.guideImage1 = guideImage1;
    this.guideImage2 = guideImage2;
    this.rightsText = rightsText;
    this.guideText1 = guideText1;
    this.guideText2 = guideText2;
    this.skipButton = skipButton;
    this.titleText = titleText;
    this.tipsText = tipsText;
    this.faceToFaceView = faceToFaceView;
    this.realTimeView = realTimeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTranslateAccessGetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the layout's root gets no LayoutParams
    // generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTranslateAccessGetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here whatever attachToParent says, so inflate returns the layout's own root
    // rather than parent, and bind receives the right view. Attaching is done separately by
    // addView. When attachToParent is true, parent must be non-null, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.activity_ai_translate_access_get, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiTranslateAccessGetBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing ID is reported.
    int id;
    // Lookups run in source order, and id is set before each one. On a null result, break
    // missingId jumps to the throw with id still holding the failed ID. Example: if iv_guide_2 is
    // absent, only iv_guide_1 has been found, and the message names iv_guide_2.
    missingId: {
      id = R.id.iv_guide_1;
      // The found view is cast to the local's declared type. An ID that matches a view of another
      // class therefore throws ClassCastException instead of breaking out.
      ImageView guideImage1 = ViewBindings.findChildViewById(rootView, id);
      if (guideImage1 == null) {
        break missingId;
      }

      id = R.id.iv_guide_2;
      ImageView guideImage2 = ViewBindings.findChildViewById(rootView, id);
      if (guideImage2 == null) {
        break missingId;
      }

      id = R.id.tv_ai_translate_rights;
      TextView rightsText = ViewBindings.findChildViewById(rootView, id);
      if (rightsText == null) {
        break missingId;
      }

      id = R.id.tv_guide_1;
      TextView guideText1 = ViewBindings.findChildViewById(rootView, id);
      if (guideText1 == null) {
        break missingId;
      }

      id = R.id.tv_guide_2;
      TextView guideText2 = ViewBindings.findChildViewById(rootView, id);
      if (guideText2 == null) {
        break missingId;
      }

      id = R.id.tv_skip_ai_translate;
      // RoundTextView comes from the flyco roundview library. The layout element with this ID must
      // be that class or a subclass, or the cast fails.
      RoundTextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.tv_title_ai_translate;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_title_ai_translate_tips;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.view_face_to_face;
      ConstraintLayout faceToFaceView = ViewBindings.findChildViewById(rootView, id);
      if (faceToFaceView == null) {
        break missingId;
      }

      id = R.id.view_real_time;
      ConstraintLayout realTimeView = ViewBindings.findChildViewById(rootView, id);
      if (realTimeView == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root other than a ConstraintLayout throws
      // ClassCastException here, and only after every child lookup has succeeded.
      return new ActivityAiTranslateAccessGetBinding((ConstraintLayout) rootView, guideImage1,
          guideImage2, rightsText, guideText1, guideText2, skipButton, titleText, tipsText,
          faceToFaceView, realTimeView);
    }
    // getResourceName converts the failed numeric ID into its package:id/entry name, so the
    // exception message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
