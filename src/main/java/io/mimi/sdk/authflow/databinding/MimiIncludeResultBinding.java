/*
 * View binding for a result layout: a Lottie animation view plus title and message TextViews. bind
 * looks up each one by ID under the root and returns them together, or throws NullPointerException
 * naming the first ID it could not find.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import io.mimi.sdk.authflow.R;

/**
 * Binding for a step's result: its activity indicator animation, title and message.
 */
public final class MimiIncludeResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView activityIndicatorIv;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final TextView titleTv;

  private MimiIncludeResultBinding(@NonNull View rootView, @NonNull LottieAnimationView activityIndicatorIv, @NonNull TextView messageTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.activityIndicatorIv = activityIndicatorIv;
    this.messageTv = messageTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiIncludeResultBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress; the throw after the block reads it to
    // build the message.
    int id;
    missingId: {
      // The declared type must match the view in the layout; here it is LottieAnimationView, not a
      // plain ImageView.
      id = R.id.activityIndicatorIv;
      LottieAnimationView activityIndicatorIv = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicatorIv == null) {
        break missingId;
      }

      id = R.id.messageTv;
      TextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
        break missingId;
      }

      // For example, if messageTv and titleTv are both absent, the break happens at messageTv and
      // only that name appears in the exception.
      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new MimiIncludeResultBinding(rootView, activityIndicatorIv, messageTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
