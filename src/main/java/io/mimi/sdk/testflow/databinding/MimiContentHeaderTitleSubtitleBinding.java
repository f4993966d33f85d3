/*
 * Holds typed references to the header's title text, subtitle container and subtitle text, so
 * callers reach them without looking them up again. Both inflate overloads create the layout and
 * pass its root to bind. bind finds each child by id in a fixed order and builds the binding.
 * Other content bindings also call bind directly on an included header view that is already
 * inflated.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the title and subtitle header of a test flow step.
 */
public final class MimiContentHeaderTitleSubtitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout subtitleLayout;

  @NonNull
  public final TextView subtitleTextView;

  private MimiContentHeaderTitleSubtitleBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTextView, @NonNull LinearLayout subtitleLayout, @NonNull TextView subtitleTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.subtitleLayout = subtitleLayout;
    this.subtitleTextView = subtitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentHeaderTitleSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentHeaderTitleSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout parameters; attaching is always done
    // by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.mimi_content_header_title_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentHeaderTitleSubtitleBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still naming the view that was
    // missing, so the exception below reports the first missing id in lookup order.
    missingId: {
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.subtitleLayout;
      LinearLayout subtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLayout == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException; the containing
      // content bindings depend on this when they bind an included header.
      return new MimiContentHeaderTitleSubtitleBinding((LinearLayout) rootView, titleTextView, subtitleLayout, subtitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
