/*
 * Looks up the four TextViews of the test type detail layout once and keeps them in final fields,
 * so callers reach them through the binding. Both inflate overloads route through bind, which
 * checks the views in a fixed order and throws on the first one that is absent.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the detail page of one test type.
 */
public final class MimiContentTestTypeDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final TextView mtExplainer;

  @NonNull
  public final TextView mtSubtitle;

  @NonNull
  public final TextView mtTitle;

  private MimiContentTestTypeDetailBinding(@NonNull View rootView, @NonNull TextView actionBtn, @NonNull TextView mtExplainer, @NonNull TextView mtSubtitle, @NonNull TextView mtTitle) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.mtExplainer = mtExplainer;
    this.mtSubtitle = mtSubtitle;
    this.mtTitle = mtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentTestTypeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentTestTypeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached and is added to parent only when attachToParent is true;
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.mimi_content_test_type_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentTestTypeDetailBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks decides the message. If both mtExplainer and mtTitle are absent, id last
    // holds mtExplainer when the block breaks, so only that view is named.
    missingId: {
      id = R.id.actionBtn;
      TextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.mtExplainer;
      TextView mtExplainer = ViewBindings.findChildViewById(rootView, id);
      if (mtExplainer == null) {
        break missingId;
      }

      id = R.id.mtSubtitle;
      TextView mtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mtSubtitle == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      TextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      // The root is kept as a plain View, so any root type is accepted and no cast can fail here.
      return new MimiContentTestTypeDetailBinding((View) rootView, actionBtn, mtExplainer, mtSubtitle, mtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
