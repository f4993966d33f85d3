/*
 * Binds a ConstraintLayout root with a close view, a MagicIndicator, a ViewPager2, a confirm
 * Button and a title TextView. bind resolves the five children from an inflated root and returns a
 * binding only when all exist, throwing otherwise. The indicator and the pager are exposed as
 * separate fields, and nothing here connects them, so any linkage between them is left to the
 * caller.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ralbenia.intelligent.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class DialogStylusUsageGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any widget class under the close id is accepted without a narrower
   * cast.
   */
  @NonNull
  public final View close;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final Button tvConfirm;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the references as given without validation.
   */
  public DialogStylusUsageGuideBinding(@NonNull ConstraintLayout rootView, @NonNull View close,
      @NonNull MagicIndicator magicIndicator, @NonNull Button tvConfirm, @NonNull TextView tvTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.close = close;
    this.magicIndicator = magicIndicator;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStylusUsageGuideBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups proceed close, magic_indicator, tv_confirm, tv_title, view_pager; a break leaves id
    // at the first absent one, e.g. view_pager if only the pager is missing.
    missingId: {
      id = R.id.close;
      View close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      Button tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type throws ClassCastException
      // here.
      return new DialogStylusUsageGuideBinding((ConstraintLayout) rootView, close, magicIndicator,
          tvConfirm, tvTitle, viewPager);
    }
    // getResourceName yields the package:id/entry form of the absent id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
