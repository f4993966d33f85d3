/*
 * Binds the test issues card layout: inflate loads mimi_fragment_profile_test_issues_card and
 * hands the root to bind, which looks up the warn card, clearTv and testAgainTv in that order. The
 * warn card subview is wrapped by MimiViewProfileWarnCardBinding.bind before the text views are
 * searched, so a failure there surfaces first. Any lookup that returns null jumps out of the
 * labeled block and becomes a NullPointerException naming that ID.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the card that tells of issues in the latest test results, with its clear and test
 * again actions.
 */
public final class MimiFragmentProfileTestIssuesCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MimiViewProfileWarnCardBinding profileWarnCard;

  @NonNull
  public final TextView clearTv;

  @NonNull
  public final TextView testAgainTv;

  private MimiFragmentProfileTestIssuesCardBinding(@NonNull LinearLayout rootView,
      @NonNull MimiViewProfileWarnCardBinding profileWarnCard, @NonNull TextView clearTv,
      @NonNull TextView testAgainTv) {
    this.rootView = rootView;
    this.profileWarnCard = profileWarnCard;
    this.clearTv = clearTv;
    this.testAgainTv = testAgainTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentProfileTestIssuesCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_fragment_profile_test_issues_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentProfileTestIssuesCardBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it holds the first ID not found; for
    // example, if clearTv is absent the message names R.id.clearTv and testAgainTv is never
    // searched.
    missingId: {
      id = R.id.profileWarnCard;
      View profileWarnCard = ViewBindings.findChildViewById(rootView, id);
      if (profileWarnCard == null) {
        break missingId;
      }
      MimiViewProfileWarnCardBinding binding_profileWarnCard = MimiViewProfileWarnCardBinding.bind(profileWarnCard);
      id = R.id.clearTv;
      TextView clearTv = ViewBindings.findChildViewById(rootView, id);
      if (clearTv == null) {
        break missingId;
      }
      id = R.id.testAgainTv;
      TextView testAgainTv = ViewBindings.findChildViewById(rootView, id);
      if (testAgainTv == null) {
        break missingId;
      }
      // Reached only when all three lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new MimiFragmentProfileTestIssuesCardBinding((LinearLayout) rootView, binding_profileWarnCard, clearTv, testAgainTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
