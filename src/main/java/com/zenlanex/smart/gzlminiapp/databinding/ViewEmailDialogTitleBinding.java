/*
 * Binds the view_email_dialog_title layout to a holder of its LinearLayout root, an AlignTextVIew
 * at tip and a TextView at title. inflate creates the tree and hands it to bind, which looks up
 * tip and then title. On the first miss it throws with the resource name of that id, so a returned
 * holder always has both fields set.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.calverex.smart.uispecs.component.edittext.AlignTextVIew;

public final class ViewEmailDialogTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlignTextVIew tip;

  @NonNull
  public final TextView title;

  private ViewEmailDialogTitleBinding(@NonNull LinearLayout rootView,
      @NonNull AlignTextVIew tip, @NonNull TextView title) {
    this.rootView = rootView;
    this.tip = tip;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmailDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the view unattached and without parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmailDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent while passing false keeps the tree detached but still gives it
    // layout params suited to that parent.
    View root = inflater.inflate(R.layout.view_email_dialog_title, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and it then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmailDialogTitleBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early skips the constructor, and id still holds the lookup that failed,
    // which the message below reports.
    missingId: {
      id = R.id.tip;
      AlignTextVIew tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must really be a LinearLayout, or this cast throws ClassCastException.
      return new ViewEmailDialogTitleBinding((LinearLayout) rootView, tip, title);
    }
    // Throws NullPointerException with the resource name of the missing view rather than returning
    // a partly filled holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
