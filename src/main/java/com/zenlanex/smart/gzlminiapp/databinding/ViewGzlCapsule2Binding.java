/*
 * Wraps the view_gzl_capsule2 layout, which has a FrameLayout root, in a holder of four child
 * views: a plain View at divider, a CustomLongClickView exit control, an AppCompatImageButton, and
 * another plain View. inflate builds the tree from the resource and passes it to bind. bind checks
 * the children in a fixed order: divider, exit, more, then red_bot. The first id that cannot be
 * found ends the lookup and is reported in the thrown NullPointerException, so every field of a
 * returned holder is non-null.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.CustomLongClickView;

public final class ViewGzlCapsule2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomLongClickView gzlCapsuleBtnExit;

  @NonNull
  public final AppCompatImageButton gzlCapsuleBtnMore;

  @NonNull
  public final View gzlCapsuleRedBot;

  private ViewGzlCapsule2Binding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull CustomLongClickView gzlCapsuleBtnExit,
      @NonNull AppCompatImageButton gzlCapsuleBtnMore, @NonNull View gzlCapsuleRedBot) {
    this.rootView = rootView;
    this.divider = divider;
    this.gzlCapsuleBtnExit = gzlCapsuleBtnExit;
    this.gzlCapsuleBtnMore = gzlCapsuleBtnMore;
    this.gzlCapsuleRedBot = gzlCapsuleRedBot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGzlCapsule2Binding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGzlCapsule2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated detached. Attaching is done explicitly below so that the same
    // root view reaches bind in both cases.
    View root = inflater.inflate(R.layout.view_gzl_capsule2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGzlCapsule2Binding bind(@NonNull View rootView) {
    int id;
    // The order of the checks matters only for error reporting. For example, if both
    // gzl_capsule_btn_more and gzl_capsule_red_bot are absent, the message names
    // gzl_capsule_btn_more, because that check runs first.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.gzl_capsule_btn_exit;
      CustomLongClickView gzlCapsuleBtnExit = ViewBindings.findChildViewById(rootView, id);
      if (gzlCapsuleBtnExit == null) {
        break missingId;
      }

      id = R.id.gzl_capsule_btn_more;
      AppCompatImageButton gzlCapsuleBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (gzlCapsuleBtnMore == null) {
        break missingId;
      }

      id = R.id.gzl_capsule_red_bot;
      View gzlCapsuleRedBot = ViewBindings.findChildViewById(rootView, id);
      if (gzlCapsuleRedBot == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout. Another root type throws
      // ClassCastException even when all four children were found.
      return new ViewGzlCapsule2Binding((FrameLayout) rootView, divider, gzlCapsuleBtnExit,
          gzlCapsuleBtnMore, gzlCapsuleRedBot);
    }
    // id is the value left by the failed lookup; getResourceName resolves it to a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
