/*
 * Binds a layout with a RelativeLayout root that holds an image view and a continue button. bind
 * resolves both by ID and throws NullPointerException with the resource name of the first one not
 * found. Otherwise it casts the root to RelativeLayout for the constructor, so getRoot returns
 * that RelativeLayout.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.mimi.sdk.authflow.R;

public final class MimiFragmentConnectdeviceExplanationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView connectionIv;

  @NonNull
  public final Button continueBtn;

  public MimiFragmentConnectdeviceExplanationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView connectionIv, @NonNull Button continueBtn) {
    this.rootView = rootView;
    this.connectionIv = connectionIv;
    this.continueBtn = continueBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentConnectdeviceExplanationBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      // connectionIv is checked first, so a layout missing both children reports connectionIv and
      // never reaches continueBtn.
      id = R.id.connectionIv;
      ImageView connectionIv = ViewBindings.findChildViewById(rootView, id);
      if (connectionIv == null) {
        break missingId;
      }

      id = R.id.continueBtn;
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here rather than taking the
      // NullPointerException path.
      return new MimiFragmentConnectdeviceExplanationBinding((RelativeLayout) rootView, connectionIv,
          continueBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
