/*
 * Binds a record row whose ConstraintLayout root contains a CheckBox and two TextViews for title
 * and time. The static bind method looks up the children by id and gives final, typed access to
 * them. The root is stored twice, as rootView and as layout, so both fields refer to the same
 * object. If a required child is absent, bind throws a NullPointerException carrying that child's
 * resource name.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemAiTranslationRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public ItemAiTranslationRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkbox, @NonNull ConstraintLayout layout, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.layout = layout;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiTranslationRecordBinding bind(@NonNull View view) {
    // id is updated before each lookup, so after a break it holds the id that failed. If checkbox
    // and tv_time are found but tv_title is not, it ends as R.id.tv_title.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(view, id);
      if (checkbox == null) {
        break missingId;
      }

      // The root is cast here, after the checkbox is found but before the text views, so a root
      // that is not a ConstraintLayout fails at this point with ClassCastException.
      ConstraintLayout layout = (ConstraintLayout) view;

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(view, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemAiTranslationRecordBinding((ConstraintLayout) view, checkbox, layout, tvTime,
          tvTitle);
    }
    // Resolves the failing id to its resource name so the exception text names the absent view.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
