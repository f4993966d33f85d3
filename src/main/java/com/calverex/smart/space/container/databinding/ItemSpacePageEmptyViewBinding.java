/*
 * Binds item_space_page_empty_view, the placeholder state made of an image, an empty-message label
 * and an edit button declared as a TextView. Bind finds btn_edit, iv_holder and tv_empty in that
 * order and builds the holder only when all three exist. Callers get typed access for setting the
 * text or the image and for attaching a click handler to btnEdit.
 */
package com.calverex.smart.space.container.databinding;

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

import com.calverex.smart.space.container.R;

public final class ItemSpacePageEmptyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final ImageView ivHolder;

  @NonNull
  public final TextView tvEmpty;

  private ItemSpacePageEmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnEdit, @NonNull ImageView ivHolder, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.ivHolder = ivHolder;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_space_page_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_edit is bound as a TextView, so the layout element must be a TextView or a subclass of
      // it, or the typed assignment fails.
      id = R.id.btn_edit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      // Each lookup overwrites id first, so the throw below reports whichever child was checked
      // last, the one that came back null.
      id = R.id.iv_holder;
      ImageView ivHolder = ViewBindings.findChildViewById(rootView, id);
      if (ivHolder == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new ItemSpacePageEmptyViewBinding((ConstraintLayout) rootView, btnEdit, ivHolder,
          tvEmpty);
    }
    // For example, a layout without iv_holder passes the btn_edit check and then breaks here with
    // id equal to iv_holder, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
