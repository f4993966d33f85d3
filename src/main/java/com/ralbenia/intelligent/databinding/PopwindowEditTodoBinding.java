/*
 * Gives typed access to a popup layout with a LinearLayout root holding an EditText, a back icon,
 * a RelativeLayout title bar, two Space views, an inner LinearLayout and five text views. bind
 * finds eleven children by id and reuses the root itself as rootLayoutContent. It returns the
 * wrapper, or throws a NullPointerException naming the first missing id. getRoot returns the
 * rootLayout field.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class PopwindowEditTodoBinding implements ViewBinding {
    /**
     * Holds the view given to bind, cast to LinearLayout; getRoot returns it.
     */
    public final LinearLayout rootLayout;

    public final LinearLayout editLayoutContent;

    public final EditText etTodoContent;

    public final ImageView ivBack;

    public final RelativeLayout layoutTitle;

    /**
     * Refers to the same LinearLayout as rootLayout, since bind fills it from the root cast rather
     * than from an id lookup.
     */
    public final LinearLayout rootLayoutContent;

    public final Space spaceBottom;

    public final Space spaceTop;

    public final TextView tvContentLabel;

    public final TextView tvDeadlineValue;

    public final TextView tvSave;

    public final TextView tvTimeLabel;

    public final TextView tvTitle;

    /**
     * Stores the thirteen arguments unchecked; only bind ensures that none is null.
     */
    public PopwindowEditTodoBinding(LinearLayout rootLayout, LinearLayout editLayoutContent,
            EditText etTodoContent, ImageView ivBack, RelativeLayout layoutTitle,
            LinearLayout rootLayoutContent, Space spaceBottom, Space spaceTop,
            TextView tvContentLabel, TextView tvDeadlineValue, TextView tvSave,
            TextView tvTimeLabel, TextView tvTitle) {
        this.rootLayout = rootLayout;
        this.editLayoutContent = editLayoutContent;
        this.etTodoContent = etTodoContent;
        this.ivBack = ivBack;
        this.layoutTitle = layoutTitle;
        this.rootLayoutContent = rootLayoutContent;
        this.spaceBottom = spaceBottom;
        this.spaceTop = spaceTop;
        this.tvContentLabel = tvContentLabel;
        this.tvDeadlineValue = tvDeadlineValue;
        this.tvSave = tvSave;
        this.tvTimeLabel = tvTimeLabel;
        this.tvTitle = tvTitle;
    }

    @NonNull
  public static PopwindowEditTodoBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing child can be named in the exception below.
    int id;
    missingId: {
        id = R.id.edit_layout_content;
        LinearLayout editLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (editLayoutContent == null) {
        break missingId;
      }

        id = R.id.et_todo_content;
        EditText etTodoContent = ViewBindings.findChildViewById(rootView, id);
      if (etTodoContent == null) {
        break missingId;
      }

        id = R.id.iv_back;
        ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

        id = R.id.layout_title;
        RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // This cast falls between the layout_title and space_bottom lookups and leaves id unchanged,
      // so a root that is not a LinearLayout raises ClassCastException here rather than a
      // missing-view message.
      LinearLayout rootLayoutContent = (LinearLayout) rootView;

        // Both Space lookups are required as well; if either id is absent, bind fails just as it
        // would for a visible child.
        id = R.id.space_bottom;
        Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

        id = R.id.space_top;
        Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

        id = R.id.tv_content_label;
        TextView tvContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvContentLabel == null) {
        break missingId;
      }

        id = R.id.tv_deadline_value;
        TextView tvDeadlineValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadlineValue == null) {
        break missingId;
      }

        id = R.id.tv_save;
        TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

        id = R.id.tv_time_label;
        TextView tvTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLabel == null) {
        break missingId;
      }

        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; the same root is passed twice, as
      // rootLayout and as rootLayoutContent.
      return new PopwindowEditTodoBinding((LinearLayout) rootView, editLayoutContent, etTodoContent,
          ivBack, layoutTitle, rootLayoutContent, spaceBottom, spaceTop, tvContentLabel,
              tvDeadlineValue, tvSave, tvTimeLabel, tvTitle);
    }
    // Example: if space_top is absent, the five earlier lookups succeed, id holds R.id.space_top,
    // the message ends with that name, and the five text views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
