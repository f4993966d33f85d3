/*
 * Binds one test issue card layout. inflate inflates R.layout.mimi_view_test_issue_card, and bind
 * finds the CardView, the type icon and the description text under the root, throwing for the
 * first one missing. Unlike the LinearLayout-rooted bindings, the root is kept as a plain View
 * with no cast, so bind accepts any root type.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for one test issue's card: the card, its icon and its description.
 */
public final class MimiViewTestIssueCardBinding implements ViewBinding {
  /**
   * Typed View, so getRoot gives callers no layout-specific type; a caller that needs one must
   * cast it.
   */
  @NonNull
  private final View rootView;

  /**
   * The card is a child found by id, separate from the root; bind requires a view with this id
   * below the root.
   */
  @NonNull
  public final CardView mimiCardTestIssues;

  @NonNull
  public final ImageView mimiImageViewTestIssueTypeIcon;

  @NonNull
  public final TextView mimiTextViewTestIssueDescription;

  private MimiViewTestIssueCardBinding(@NonNull View rootView, @NonNull CardView mimiCardTestIssues, @NonNull ImageView mimiImageViewTestIssueTypeIcon, @NonNull TextView mimiTextViewTestIssueDescription) {
    this.rootView = rootView;
    this.mimiCardTestIssues = mimiCardTestIssues;
    this.mimiImageViewTestIssueTypeIcon = mimiImageViewTestIssueTypeIcon;
    this.mimiTextViewTestIssueDescription = mimiTextViewTestIssueDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiViewTestIssueCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the inflated root gets no layout params from one and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiViewTestIssueCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_view_test_issue_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiViewTestIssueCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so when several ids are missing the message names
      // mimiCardTestIssues first.
      id = R.id.mimiCardTestIssues;
      CardView mimiCardTestIssues = ViewBindings.findChildViewById(rootView, id);
      if (mimiCardTestIssues == null) {
        break missingId;
      }

      id = R.id.mimiImageViewTestIssueTypeIcon;
      ImageView mimiImageViewTestIssueTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (mimiImageViewTestIssueTypeIcon == null) {
        break missingId;
      }

      id = R.id.mimiTextViewTestIssueDescription;
      TextView mimiTextViewTestIssueDescription = ViewBindings.findChildViewById(rootView, id);
      if (mimiTextViewTestIssueDescription == null) {
        break missingId;
      }

      return new MimiViewTestIssueCardBinding(rootView, mimiCardTestIssues, mimiImageViewTestIssueTypeIcon, mimiTextViewTestIssueDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
