/*
 * Binds the content shown when one ear's test is complete, exposing the shared header binding and
 * a restart button. bind first resolves the header include and binds it through the header binding
 * class, then finds the button. A missing view at either stage ends in a NullPointerException that
 * names its id.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the content shown when the test of one ear is complete.
 */
public final class MimiContentHearingTestSideCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named header here, while other content layouts use includeTitleSubtitle for the same binding
   * type, so the lookup below uses the header id.
   */
  @NonNull
  public final MimiContentHeaderTitleSubtitleBinding header;

  @NonNull
  public final Button restartTestButton;

  private MimiContentHearingTestSideCompleteBinding(@NonNull LinearLayout rootView, @NonNull MimiContentHeaderTitleSubtitleBinding header, @NonNull Button restartTestButton) {
    this.rootView = rootView;
    this.header = header;
    this.restartTestButton = restartTestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentHearingTestSideCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentHearingTestSideCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_hearing_test_side_complete, parent, false);
    // With attachToParent true and a null parent this call throws NullPointerException, so
    // attaching requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentHearingTestSideCompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MimiContentHeaderTitleSubtitleBinding binding_header = MimiContentHeaderTitleSubtitleBinding.bind(header);

      id = R.id.restartTestButton;
      Button restartTestButton = ViewBindings.findChildViewById(rootView, id);
      if (restartTestButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new MimiContentHearingTestSideCompleteBinding((LinearLayout) rootView, binding_header, restartTestButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
