/*
 * Binds the ptt issues section layout: inflate loads mimi_include_ptt_issues_section, and bind
 * finds pttIssuesRoot under the root LinearLayout. The binding holds both the root and that inner
 * layout; if pttIssuesRoot is not found, bind throws a NullPointerException naming its ID.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the row on the pure-tone results that opens the test issues.
 */
public final class MimiIncludePttIssuesSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout distinct from the root: it is found by ID among the root's descendants, not
   * taken from the root.
   */
  @NonNull
  public final LinearLayout pttIssuesRoot;

  private MimiIncludePttIssuesSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout pttIssuesRoot) {
    this.rootView = rootView;
    this.pttIssuesRoot = pttIssuesRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiIncludePttIssuesSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiIncludePttIssuesSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_include_ptt_issues_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiIncludePttIssuesSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pttIssuesRoot;
      LinearLayout pttIssuesRoot = ViewBindings.findChildViewById(rootView, id);
      if (pttIssuesRoot == null) {
        break missingId;
      }

      // Both arguments are LinearLayouts, but only the root is cast; pttIssuesRoot is already
      // typed by the lookup.
      return new MimiIncludePttIssuesSectionBinding((LinearLayout) rootView, pttIssuesRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
