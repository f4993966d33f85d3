/*
 * Binds the signup welcome layout: three text views, a StyledTextView and a next button, plus a
 * root field that refers to the layout's own root. bind looks up the five children in order and
 * reports the first missing one through a NullPointerException with its resource name. When all
 * are found it uses the root view twice, once as rootView and once as root, so both fields hold
 * the same ConstraintLayout object.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.mimi.sdk.authflow.R;
import io.mimi.sdk.ux.widget.StyledTextView;

public final class MimiContentSignupWelcomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView _textView1;

  @NonNull
  public final TextView _textView2;

  @NonNull
  public final TextView _textView3;

  @NonNull
  public final StyledTextView loginTv;

  @NonNull
  public final Button nextBtn;

  /**
   * Same object as rootView, since bind fills it by casting the root instead of searching the
   * children for it.
   */
  @NonNull
  public final ConstraintLayout root;

  public MimiContentSignupWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView _textView1, @NonNull TextView _textView2, @NonNull TextView _textView3,
      @NonNull StyledTextView loginTv, @NonNull Button nextBtn, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this._textView1 = _textView1;
    this._textView2 = _textView2;
    this._textView3 = _textView3;
    this.loginTv = loginTv;
    this.nextBtn = nextBtn;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentSignupWelcomeBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      // Checks run _textView1, _textView2, _textView3, loginTv, nextBtn; if both _textView3 and
      // nextBtn are absent, the message names _textView3.
      id = R.id._textView1;
      TextView _textView1 = ViewBindings.findChildViewById(rootView, id);
      if (_textView1 == null) {
        break missingId;
      }

      id = R.id._textView2;
      TextView _textView2 = ViewBindings.findChildViewById(rootView, id);
      if (_textView2 == null) {
        break missingId;
      }

      id = R.id._textView3;
      TextView _textView3 = ViewBindings.findChildViewById(rootView, id);
      if (_textView3 == null) {
        break missingId;
      }

      // The assignment to StyledTextView inserts a cast, so a plain TextView at this ID throws
      // ClassCastException rather than being treated as missing.
      id = R.id.loginTv;
      StyledTextView loginTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTv == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      Button nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      // The root is the view passed in, so no lookup or null check applies; a root of another type
      // throws ClassCastException here before the constructor runs.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new MimiContentSignupWelcomeBinding((ConstraintLayout) rootView, _textView1, _textView2,
          _textView3, loginTv, nextBtn, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
