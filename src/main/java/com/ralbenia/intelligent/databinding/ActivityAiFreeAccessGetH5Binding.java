/*
 * Binds a LinearLayout root whose one required descendant is an ImmersiveWebView. Either inflate
 * overload builds the tree from the layout resource and hands it to bind. bind finds the web view
 * by ID, or throws a NullPointerException naming that ID, and the resulting object holds both
 * references.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.module_common.js.ImmersiveWebView;
import com.ralbenia.intelligent.R;

public final class ActivityAiFreeAccessGetH5Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImmersiveWebView immersiveWebview;

  public ActivityAiFreeAccessGetH5Binding(@NonNull LinearLayout rootView,
      @NonNull ImmersiveWebView immersiveWebview) {
    this.rootView = rootView;
    this.immersiveWebview = immersiveWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiFreeAccessGetH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off, so the root still gets layout params from parent without being
   * attached, then adds the root itself when asked; passing true with a null parent throws at
   * addView.
   */
  @NonNull
  public static ActivityAiFreeAccessGetH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_free_access_get_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiFreeAccessGetH5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.immersive_webview;
      ImmersiveWebView immersiveWebview = ViewBindings.findChildViewById(rootView, id);
      if (immersiveWebview == null) {
        break missingId;
      }

      return new ActivityAiFreeAccessGetH5Binding((LinearLayout) rootView, immersiveWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
