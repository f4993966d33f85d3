/*
 * Binds a FrameLayout that holds a TextView and a RecyclerView, exposing both as final fields next
 * to the root. Switching between the TextView and the list is left to callers; this class only
 * resolves the views. inflate creates the tree detached and routes through bind, which checks each
 * id in turn and throws a NullPointerException with the resource name of the first one missing.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class DtoolsLayoutPreChangeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dtoolsPreEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  private DtoolsLayoutPreChangeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dtoolsPreEmpty, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.dtoolsPreEmpty = dtoolsPreEmpty;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtoolsLayoutPreChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtoolsLayoutPreChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. When attachToParent is true, the addView step below
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dtools_layout_pre_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DtoolsLayoutPreChangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // dtools_pre_empty is checked first, so it is the id reported when both views are missing.
      id = R.id.dtools_pre_empty;
      TextView dtoolsPreEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dtoolsPreEmpty == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new DtoolsLayoutPreChangeBinding((FrameLayout) rootView, dtoolsPreEmpty, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
