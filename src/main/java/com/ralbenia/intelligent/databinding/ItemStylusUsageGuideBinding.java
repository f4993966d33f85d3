/*
 * Binds an already inflated usage guide page, a ScrollView root holding a header image, a title
 * and a content text, to typed final fields. bind resolves iv_header, tv_content and tv_title in
 * that order and throws a NullPointerException naming the first ID it cannot find. The root is
 * then cast to ScrollView, so callers must pass a view inflated from a layout whose root is a
 * ScrollView.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemStylusUsageGuideBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView header;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  public ItemStylusUsageGuideBinding(@NonNull ScrollView rootView, @NonNull ImageView header,
      @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.header = header;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStylusUsageGuideBinding bind(@NonNull View rootView) {
    // ViewBindings.findChildViewById searches the children of rootView, so the header must sit
    // inside the ScrollView rather than be the ScrollView itself.
    ImageView header = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_header);
    if (header == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_header)));
    }
    TextView content = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_content);
    if (content == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_content)));
    }
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
    if (title == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_title)));
    }
    // The cast throws ClassCastException if the root is not a ScrollView, but only after all three
    // children have been found.
    return new ItemStylusUsageGuideBinding((ScrollView) rootView, header, content, title);
  }
}
