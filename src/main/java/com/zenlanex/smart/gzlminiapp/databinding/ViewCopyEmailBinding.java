/*
 * Turns the view_copy_email layout into a typed holder of its LinearLayout root and two TextViews.
 * Both inflate overloads build the view tree and pass it to bind. bind looks up each child by id
 * and throws as soon as one is absent, so a holder is only ever built with every field set.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class ViewCopyEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCopyEmail;

  @NonNull
  public final TextView emailContent;

  private ViewCopyEmailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCopyEmail,
      @NonNull TextView emailContent) {
    this.rootView = rootView;
    this.btnCopyEmail = btnCopyEmail;
    this.emailContent = emailContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCopyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root's XML layout params are not resolved against any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCopyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are generated for it. Attaching is always left to
    // the step below, so bind receives the same root whether or not the view is attached.
    View root = inflater.inflate(R.layout.view_copy_email, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCopyEmailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched for, so when the block is left early it still names
    // the first child that could not be found.
    missingId: {
      id = R.id.btn_copy_email;
      TextView btnCopyEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyEmail == null) {
        break missingId;
      }

      id = R.id.email_content;
      TextView emailContent = ViewBindings.findChildViewById(rootView, id);
      if (emailContent == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here instead.
      return new ViewCopyEmailBinding((LinearLayout) rootView, btnCopyEmail, emailContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
