/*
 * Binds the hearing test content, which combines two included layouts: the title and subtitle
 * header, and the practice test button with its progress. bind finds each include's view under the
 * root and at once hands it to that include's own bind. The result therefore exposes nested
 * bindings rather than raw views. The inflate overloads create the layout and send its root
 * through the same bind.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the hearing test content: header, test button and progress.
 */
public final class MimiContentHearingTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MimiContentHeaderTitleSubtitleBinding includeTitleSubtitle;

  @NonNull
  public final MimiIncludePracticeTestButtonProgressBinding includePracticeTestButtonProgress;

  private MimiContentHearingTestBinding(@NonNull LinearLayout rootView, @NonNull MimiContentHeaderTitleSubtitleBinding includeTitleSubtitle, @NonNull MimiIncludePracticeTestButtonProgressBinding includePracticeTestButtonProgress) {
    this.rootView = rootView;
    this.includeTitleSubtitle = includeTitleSubtitle;
    this.includePracticeTestButtonProgress = includePracticeTestButtonProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentHearingTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentHearingTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_hearing_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentHearingTestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.includeTitleSubtitle;
      View includeTitleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleSubtitle == null) {
        break missingId;
      }
      // The nested bind runs before the next id is checked, so a view missing inside this include
      // is reported before any later missing top-level view, and the exception then names an id
      // from the include's layout.
      MimiContentHeaderTitleSubtitleBinding binding_includeTitleSubtitle = MimiContentHeaderTitleSubtitleBinding.bind(includeTitleSubtitle);

      id = R.id.includePracticeTestButtonProgress;
      View includePracticeTestButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (includePracticeTestButtonProgress == null) {
        break missingId;
      }
      MimiIncludePracticeTestButtonProgressBinding binding_includePracticeTestButtonProgress = MimiIncludePracticeTestButtonProgressBinding.bind(includePracticeTestButtonProgress);

      // The root view has to be a LinearLayout, or this cast throws ClassCastException.
      return new MimiContentHearingTestBinding((LinearLayout) rootView, binding_includeTitleSubtitle, binding_includePracticeTestButtonProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
