/*
 * Binds the audio effects explainer bottom sheet layout, exposing its root and the close button.
 * inflate produces the tree from R.layout.mimi_audioeffects_explainer_bottomsheetdialog_fragment,
 * and bind checks that a closeBtn view exists under it, so a binding never holds a null button.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the bottom sheet that explains the audio effects to turn off.
 */
public final class MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The only child looked up; when it is absent, bind has no other id to report and the message
   * names closeBtn.
   */
  @NonNull
  public final ImageView closeBtn;

  private MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding(@NonNull View rootView, @NonNull ImageView closeBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, so the returned view is the layout
    // root. The next lines attach it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mimi_audioeffects_explainer_bottomsheetdialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      return new MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding((View) rootView, closeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
