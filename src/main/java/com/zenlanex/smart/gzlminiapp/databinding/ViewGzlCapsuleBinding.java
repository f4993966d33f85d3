/*
 * Wraps the view_gzl_capsule layout in a holder of its LinearLayout root and five public view
 * fields. inflate creates the tree and passes it to bind. bind looks up four children by id: exit,
 * more, red_bot and top. The gzlCapsuleLayoutAction field gets no lookup of its own; it is the
 * root itself, cast to LinearLayout. It is therefore the same object that getRoot returns. Any
 * missing child makes bind throw with that child's resource name.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.CustomLongClickView;

public final class ViewGzlCapsuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLongClickView gzlCapsuleBtnExit;

  @NonNull
  public final AppCompatImageButton gzlCapsuleBtnMore;

  @NonNull
  public final LinearLayout gzlCapsuleLayoutAction;

  @NonNull
  public final View gzlCapsuleRedBot;

  @NonNull
  public final View gzlCapsuleTop;

  private ViewGzlCapsuleBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLongClickView gzlCapsuleBtnExit,
      @NonNull AppCompatImageButton gzlCapsuleBtnMore,
      @NonNull LinearLayout gzlCapsuleLayoutAction, @NonNull View gzlCapsuleRedBot,
      @NonNull View gzlCapsuleTop) {
    this.rootView = rootView;
    this.gzlCapsuleBtnExit = gzlCapsuleBtnExit;
    this.gzlCapsuleBtnMore = gzlCapsuleBtnMore;
    this.gzlCapsuleLayoutAction = gzlCapsuleLayoutAction;
    this.gzlCapsuleRedBot = gzlCapsuleRedBot;
    this.gzlCapsuleTop = gzlCapsuleTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGzlCapsuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached, with no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGzlCapsuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false gives the root matching layout params
    // but leaves adding it to the optional step below.
    View root = inflater.inflate(R.layout.view_gzl_capsule, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGzlCapsuleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the failing child. The step that
    // assigns gzlCapsuleLayoutAction does not touch id, because that step cannot fail by being
    // absent.
    missingId: {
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

      // No search is needed here: this field aliases the root view. Changes made through
      // gzlCapsuleLayoutAction therefore affect the same view returned by getRoot. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout gzlCapsuleLayoutAction = (LinearLayout) rootView;

      id = R.id.gzl_capsule_red_bot;
      View gzlCapsuleRedBot = ViewBindings.findChildViewById(rootView, id);
      if (gzlCapsuleRedBot == null) {
        break missingId;
      }

      // The top view is checked last, so it is reported only when all the earlier children are
      // present.
      id = R.id.gzl_capsule_top;
      View gzlCapsuleTop = ViewBindings.findChildViewById(rootView, id);
      if (gzlCapsuleTop == null) {
        break missingId;
      }

      return new ViewGzlCapsuleBinding((LinearLayout) rootView, gzlCapsuleBtnExit,
          gzlCapsuleBtnMore, gzlCapsuleLayoutAction, gzlCapsuleRedBot, gzlCapsuleTop);
    }
    // This is reached only through a break, so id always holds a resource id that was actually
    // searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
